/*
 * Runs the SQLite user and group repositories against a new database file per test. Each test
 * first builds the schema from the bundled script, then puts the data source and an ObjectMapper
 * into the context, which the repositories read. The tests cover saving, replacing by id,
 * deleting, clearing, all-or-nothing batches, and how member ids are stored in the database.
 */
package msh.app.lib.userattributes.repository;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.sqlite.SQLiteDataSource;

import msh.app.lib.userattributes.GroupAttributes;
import msh.app.lib.userattributes.UserAttributes;
import msh.lib.base.Context;

class SqliteRepositoriesTest {

    private final Context context = new Context();
    private SQLiteDataSource dataSource;

    @BeforeEach
    void createDatabase(@TempDir final Path dir) throws Exception {
        this.dataSource = new SQLiteDataSource();
        this.dataSource.setUrl("jdbc:sqlite:" + dir.resolve("test.db"));
        // The script is loaded relative to this class's package, the same resource the example
        // loads by absolute path.
        final var schema = new String(getClass().getResourceAsStream("schema.sql").readAllBytes(), StandardCharsets.UTF_8);
        try (final var conn = this.dataSource.getConnection(); final var stmt = conn.createStatement()) {
            stmt.executeUpdate(schema);
        }
        this.context.put(DataSource.class, this.dataSource);
        this.context.put(ObjectMapper.class, new ObjectMapper());
    }

    /**
     * Fills all seventeen fields from the id, so two calls with the same id are equal.
     */
    private static UserAttributes fullUser(final String id) {
        return new UserAttributes(id, id + "@example.org", "First", "Last", "Display", "Notes", "+1 555 0100",
                "+1 555 0101", "1 Main St", "Springfield", "12345", "US", "Engineer", "R&D", "Example Inc.",
                "E-42", "photo-data");
    }

    @Test
    void usersAreSavedReadReplacedAndDeleted() {
        final var repository = new SqliteUserAttributesRepository(this.context);
        repository.save(fullUser("u1"));
        repository.saveAll(List.of(fullUser("u2"), fullUser("u3")));
        // The list is compared in order, so findAll must return rows in the order they were saved.
        assertEquals(List.of(fullUser("u1"), fullUser("u2"), fullUser("u3")), repository.findAll());

        final var replacement = UserAttributes.builder().id("u1").email("new@example.org").build();
        // Saving an existing id replaces the whole row; fields left unset in the builder come back
        // as the builder leaves them.
        repository.save(replacement);
        assertEquals(replacement, byId(repository.findAll(), UserAttributes::id).get("u1"));

        repository.delete("u2");
        assertEquals(List.of("u1", "u3"), repository.findAll().stream().map(UserAttributes::id).sorted().toList());
        repository.deleteAll(List.of("u1", "u3"));
        assertTrue(repository.findAll().isEmpty());

        repository.saveAll(List.of(fullUser("u4"), fullUser("u5")));
        repository.clear();
        assertTrue(repository.findAll().isEmpty());
    }

    @Test
    void aBatchWithOneBadItemStoresNone() {
        final var repository = new SqliteUserAttributesRepository(this.context);
        // A null id in the middle makes the whole batch roll back, so none of the three is stored,
        // and saveAll does not throw.
        repository.saveAll(List.of(fullUser("u1"), fullUser(null), fullUser("u3")));
        assertTrue(repository.findAll().isEmpty());
    }

    @Test
    void groupMemberIdsAreStoredAsAJsonArray() throws SQLException {
        final var repository = new SqliteGroupAttributesRepository(this.context);
        repository.save(new GroupAttributes("g1", "g1@example.org", "Group 1", List.of("u1", "u2")));
        try (final var conn = this.dataSource.getConnection();
             final var stmt = conn.prepareStatement("INSERT INTO group_attributes (id, member_ids) VALUES (?, ?)")) {
            stmt.setString(1, "g2");
            stmt.setString(2, null);
            stmt.executeUpdate();
            stmt.setString(1, "g3");
            stmt.setString(2, " ");
            stmt.executeUpdate();
            try (final var rs = conn.createStatement().executeQuery("SELECT member_ids FROM group_attributes WHERE id = 'g1'")) {
                // Member ids are stored as compact JSON array text, with no spaces.
                assertEquals("[\"u1\",\"u2\"]", rs.getString(1));
            }
        }
        final var groups = byId(repository.findAll(), GroupAttributes::id);
        assertEquals(List.of("u1", "u2"), groups.get("g1").memberIds());
        // Both null and blank stored values read back as empty lists rather than failing.
        assertEquals(List.of(), groups.get("g2").memberIds());
        assertEquals(List.of(), groups.get("g3").memberIds());
    }

    /**
     * Collectors.toMap throws IllegalStateException on a duplicate id, so each helper call also
     * checks that ids are unique.
     */
    private static <T> Map<String, T> byId(final List<T> items, final Function<T, String> id) {
        return items.stream().collect(Collectors.toMap(id, Function.identity()));
    }

}
