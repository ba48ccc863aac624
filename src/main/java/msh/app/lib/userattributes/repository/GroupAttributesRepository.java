/*
 * Storage for group attributes keyed by string id: remove one, several or all, save one or many,
 * and read every group back.
 */
package msh.app.lib.userattributes.repository;

import java.util.Collection;

import msh.app.lib.userattributes.GroupAttributes;
import msh.app.lib.userattributes.GroupAttributesList;

public interface GroupAttributesRepository {

    void clear();

    void delete(final String id);

    void deleteAll(final Collection<String> ids);

    void save(final GroupAttributes groupAttributes);

    void saveAll(final Collection<GroupAttributes> groups);

    GroupAttributesList findAll();

}
