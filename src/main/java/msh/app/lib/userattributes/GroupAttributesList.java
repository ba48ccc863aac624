/*
 * Mutable list of groups that findAll returns and the context keeps.
 */
package msh.app.lib.userattributes;

import java.util.ArrayList;

import lombok.NoArgsConstructor;

@NoArgsConstructor
public class GroupAttributesList extends ArrayList<GroupAttributes> {

    private final static long serialVersionUID = 1L;

}
