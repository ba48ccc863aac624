/*
 * Stores and loads user attributes in the user_attributes table of a DataSource taken from the
 * context, opening a new connection for each call. Single saves and deletes execute a prepared
 * statement themselves, while saveAll and deleteAll pass the same SQL and a per-item binder to
 * SqliteBatchExecutor. findAll maps each row back into a UserAttributes through its builder. SQL
 * errors caught here are logged and not rethrown.
 */
package msh.app.lib.userattributes.repository;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Optional;

import javax.sql.DataSource;

import lombok.extern.slf4j.Slf4j;

import msh.app.lib.userattributes.UserAttributes;
import msh.app.lib.userattributes.UsersAttributesList;
import msh.lib.base.iface.IContext;

@Slf4j
public class SqliteUserAttributesRepository implements UserAttributesRepository {

    /**
     * Seventeen columns and seventeen placeholders, in the same order as the record components;
     * when id is the table's key, saving a known user replaces every column, so a null field
     * overwrites the stored value.
     */
    private final static String SAVE_SQL =
            "INSERT OR REPLACE INTO user_attributes (id, email, first_name, last_name, display_name, notes, phone_number, mobile_number, street_address, city, postal_code, country, job_title, department, company, employee_id, photo) "
                    + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    private final static String DELETE_SQL = "DELETE FROM user_attributes WHERE id = ?";
    private final DataSource dataSource;

    /**
     * A DataSource must be in the context; otherwise orElseThrow throws NoSuchElementException
     * here.
     */
    public SqliteUserAttributesRepository(final IContext context) {
        this.dataSource = Optional.ofNullable(context.get(DataSource.class)).orElseThrow();
    }

    @Override
    public void clear() {
        try (final var conn = this.dataSource.getConnection();
             final var stmt = conn.prepareStatement("DELETE FROM user_attributes")) {
            stmt.executeUpdate();
        } catch (SQLException e) {
            // Because the exception is only logged, clear returns normally to the caller even when
            // nothing was deleted.
            log.error(e.getMessage(), e);
        }
    }

    @Override
    public void delete(final String id) {
        try (final var conn = this.dataSource.getConnection();
             final var stmt = conn.prepareStatement(DELETE_SQL)) {
            // An id with no matching row deletes nothing and raises no error.
            stmt.setString(1, id);
            stmt.executeUpdate();
        } catch (SQLException e) {
            log.error(e.getMessage(), e);
        }
    }

    @Override
    public void deleteAll(final Collection<String> ids) {
        // Each id fills the one placeholder of DELETE_SQL.
        SqliteBatchExecutor.executeBatch(this.dataSource, DELETE_SQL, ids, (stmt, id) -> stmt.setString(1, id));
    }

    @Override
    public void save(final UserAttributes userAttributes) {
        try (final var conn = this.dataSource.getConnection();
             final var stmt = conn.prepareStatement(SAVE_SQL)) {
            bindSave(stmt, userAttributes);
            stmt.executeUpdate();
        } catch (SQLException e) {
            log.error(e.getMessage(), e);
        }
    }

    @Override
    public void saveAll(final Collection<UserAttributes> usersAttributes) {
        // Shares bindSave with save, so batched and single inserts bind the same seventeen values.
        SqliteBatchExecutor.executeBatch(this.dataSource, SAVE_SQL, usersAttributes, this::bindSave);
    }

    /**
     * Index n binds the n-th column of SAVE_SQL, for example index 16 is employee_id, so
     * reordering either side silently stores values in the wrong columns.
     */
    private void bindSave(final PreparedStatement stmt, final UserAttributes userAttributes) throws SQLException {
        stmt.setString(1, userAttributes.id());
        stmt.setString(2, userAttributes.email());
        stmt.setString(3, userAttributes.firstName());
        stmt.setString(4, userAttributes.lastName());
        stmt.setString(5, userAttributes.displayName());
        stmt.setString(6, userAttributes.notes());
        stmt.setString(7, userAttributes.phoneNumber());
        stmt.setString(8, userAttributes.mobileNumber());
        stmt.setString(9, userAttributes.streetAddress());
        stmt.setString(10, userAttributes.city());
        stmt.setString(11, userAttributes.postalCode());
        stmt.setString(12, userAttributes.country());
        stmt.setString(13, userAttributes.jobTitle());
        stmt.setString(14, userAttributes.department());
        stmt.setString(15, userAttributes.company());
        stmt.setString(16, userAttributes.employeeId());
        stmt.setString(17, userAttributes.photo());
    }

    @Override
    public UsersAttributesList findAll() {
        // Created before the query, so a connection or query failure still returns an empty,
        // non-null list, and a failure mid-read returns the rows read so far.
        final var result = new UsersAttributesList();
        try (final var conn = this.dataSource.getConnection();
             final var stmt = conn.prepareStatement("SELECT id, email, first_name, last_name, display_name, notes, phone_number, mobile_number, street_address, city, postal_code, country, job_title, department, company, employee_id, photo FROM user_attributes");
             final var rs = stmt.executeQuery()) {
            while (rs.next()) {
                // Columns are read by name, so their order in the SELECT does not matter, but each
                // name must match the table's snake_case column.
                result.add(UserAttributes.builder()
                        .id(rs.getString("id"))
                        .email(rs.getString("email"))
                        .firstName(rs.getString("first_name"))
                        .lastName(rs.getString("last_name"))
                        .displayName(rs.getString("display_name"))
                        .notes(rs.getString("notes"))
                        .phoneNumber(rs.getString("phone_number"))
                        .mobileNumber(rs.getString("mobile_number"))
                        .streetAddress(rs.getString("street_address"))
                        .city(rs.getString("city"))
                        .postalCode(rs.getString("postal_code"))
                        .country(rs.getString("country"))
                        .jobTitle(rs.getString("job_title"))
                        .department(rs.getString("department"))
                        .company(rs.getString("company"))
                        .employeeId(rs.getString("employee_id"))
                        .photo(rs.getString("photo"))
                        .build());
            }
        } catch (SQLException e) {
            log.error(e.getMessage(), e);
        }
        return result;
    }

}
