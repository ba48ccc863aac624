/*
 * A named ArrayList of UserAttributes with its own serialVersionUID; the list constructor copies
 * another list's elements in their order.
 */
package msh.app.lib.userattributes;

import java.util.ArrayList;
import java.util.List;

import lombok.NoArgsConstructor;

@NoArgsConstructor
public class UsersAttributesList extends ArrayList<UserAttributes> {

    private final static long serialVersionUID = 1L;

    public UsersAttributesList(final List<UserAttributes> usersAttributesList) {
        super(usersAttributesList);
    }

}
