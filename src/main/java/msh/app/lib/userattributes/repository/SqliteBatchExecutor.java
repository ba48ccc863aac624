package msh.app.lib.userattributes.repository;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collection;

import javax.sql.DataSource;

import lombok.extern.slf4j.Slf4j;

/**
 * Runs one statement for many items as a single batch in one transaction: either every item is
 * stored or, on an error, none of them.
 */
@Slf4j
final class SqliteBatchExecutor {

    @FunctionalInterface
    interface Binder<T> {
        void bind(PreparedStatement stmt, T item) throws SQLException;
    }

    private SqliteBatchExecutor() {
    }

    static <T> void executeBatch(final DataSource dataSource, final String sql, final Collection<T> items, final Binder<T> binder) {
        try (final var conn = dataSource.getConnection()) {
            conn.setAutoCommit(false);
            try (final var stmt = conn.prepareStatement(sql)) {
                for (final T item : items) {
                    binder.bind(stmt, item);
                    stmt.addBatch();
                }
                stmt.executeBatch();
                conn.commit();
            } catch (SQLException e) {
                conn.rollback();
                throw e;
            }
        } catch (SQLException e) {
            log.error(e.getMessage(), e);
        }
    }

}
