/*
 * Storage for user attributes keyed by string id: remove one, several or all, save one or many,
 * and read every user back.
 */
package msh.app.lib.userattributes.repository;

import java.util.Collection;

import msh.app.lib.userattributes.UserAttributes;
import msh.app.lib.userattributes.UsersAttributesList;

public interface UserAttributesRepository {

    void clear();

    void delete(final String id);

    void deleteAll(final Collection<String> ids);

    void save(final UserAttributes userAttributes);

    void saveAll(final Collection<UserAttributes> usersAttributes);

    UsersAttributesList findAll();

}
