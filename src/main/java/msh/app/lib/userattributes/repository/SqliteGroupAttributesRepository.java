/*
 * Persists group attributes in the group_attributes table through a DataSource and ObjectMapper
 * taken from the context, opening a new connection for each call. Single saves and deletes run a
 * prepared statement directly, while saveAll and deleteAll hand the same SQL and a per-item binder
 * to SqliteBatchExecutor. Member IDs are kept in one text column as a JSON array, written by
 * serializeMemberIds and parsed back by deserializeMemberIds inside findAll. SQL and JSON errors
 * caught here are logged and not rethrown.
 */
package msh.app.lib.userattributes.repository;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import javax.sql.DataSource;

import lombok.extern.slf4j.Slf4j;

import msh.app.lib.userattributes.GroupAttributes;
import msh.app.lib.userattributes.GroupAttributesList;
import msh.lib.base.iface.IContext;

@Slf4j
public class SqliteGroupAttributesRepository implements GroupAttributesRepository {

    /**
     * On a conflict with a unique key, INSERT OR REPLACE deletes the old row and inserts this one,
     * so re-saving a group whose id is the key overwrites all four columns.
     */
    private final static String SAVE_SQL = "INSERT OR REPLACE INTO group_attributes (id, email, name, member_ids) VALUES (?, ?, ?, ?)";
    private final static String DELETE_SQL = "DELETE FROM group_attributes WHERE id = ?";
    private final ObjectMapper objectMapper;
    private final DataSource dataSource;

    /**
     * Both dependencies must be in the context; if either is missing, orElseThrow throws
     * NoSuchElementException and construction fails.
     */
    public SqliteGroupAttributesRepository(final IContext context) {
        this.objectMapper = Optional.ofNullable(context.get(ObjectMapper.class)).orElseThrow();
        this.dataSource = Optional.ofNullable(context.get(DataSource.class)).orElseThrow();
    }

    @Override
    public void clear() {
        try (final var conn = this.dataSource.getConnection();
             final var stmt = conn.prepareStatement("DELETE FROM group_attributes")) {
            stmt.executeUpdate();
        } catch (SQLException e) {
            log.error(e.getMessage(), e);
        }
    }

    @Override
    public void delete(final String id) {
        try (final var conn = this.dataSource.getConnection();
             final var stmt = conn.prepareStatement(DELETE_SQL)) {
            stmt.setString(1, id);
            stmt.executeUpdate();
        } catch (SQLException e) {
            log.error(e.getMessage(), e);
        }
    }

    @Override
    public void deleteAll(final Collection<String> ids) {
        // Each id fills the single placeholder of DELETE_SQL; an id with no row deletes nothing.
        SqliteBatchExecutor.executeBatch(this.dataSource, DELETE_SQL, ids, (stmt, id) -> stmt.setString(1, id));
    }

    @Override
    public void save(final GroupAttributes groupAttributes) {
        try (final var conn = this.dataSource.getConnection();
             final var stmt = conn.prepareStatement(SAVE_SQL)) {
            bindSave(stmt, groupAttributes);
            stmt.executeUpdate();
        } catch (SQLException e) {
            log.error(e.getMessage(), e);
        }
    }

    @Override
    public void saveAll(final Collection<GroupAttributes> groups) {
        // Reuses bindSave from save, so batched and single rows are bound identically.
        SqliteBatchExecutor.executeBatch(this.dataSource, SAVE_SQL, groups, this::bindSave);
    }

    /**
     * Parameter indexes follow the column order in SAVE_SQL, so adding a column means changing
     * both together.
     */
    private void bindSave(final PreparedStatement stmt, final GroupAttributes groupAttributes) throws SQLException {
        stmt.setString(1, groupAttributes.id());
        stmt.setString(2, groupAttributes.email());
        stmt.setString(3, groupAttributes.name());
        stmt.setString(4, serializeMemberIds(groupAttributes.memberIds()));
    }

    @Override
    public GroupAttributesList findAll() {
        // Created before the query, so a failed connection still yields an empty list, and an
        // error partway through returns the rows already read.
        final var result = new GroupAttributesList();
        try (final var conn = this.dataSource.getConnection();
             final var stmt = conn.prepareStatement("SELECT id, email, name, member_ids FROM group_attributes");
             final var rs = stmt.executeQuery()) {
            while (rs.next()) {
                result.add(new GroupAttributes(
                        rs.getString("id"),
                        rs.getString("email"),
                        rs.getString("name"),
                        deserializeMemberIds(rs.getString("member_ids"))
                ));
            }
        } catch (SQLException e) {
            log.error(e.getMessage(), e);
        }
        return result;
    }

    /**
     * For example, the IDs a and b become the text ["a","b"]; if Jackson fails, the column gets []
     * and the error is only logged.
     */
    private String serializeMemberIds(final List<String> memberIds) {
        try {
            return this.objectMapper.writeValueAsString(memberIds);
        } catch (JsonProcessingException e) {
            log.error(e.getMessage(), e);
            return "[]";
        }
    }

    private List<String> deserializeMemberIds(final String json) {
        // A NULL or blank column gives an immutable empty list, as does unparseable JSON below.
        if (json == null || json.isBlank()) {
            return List.of();
        }
        try {
            // The empty anonymous TypeReference subclass captures List<String> from the return
            // type, so Jackson builds a list of strings.
            return this.objectMapper.readValue(json, new TypeReference<>() {
            });
        } catch (JsonProcessingException e) {
            log.error(e.getMessage(), e);
            return List.of();
        }
    }

}
