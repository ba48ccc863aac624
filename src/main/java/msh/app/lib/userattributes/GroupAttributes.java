package msh.app.lib.userattributes;

import java.io.Serializable;
import java.util.List;

/**
 * Attributes of a group.
 *
 * @param id        the group's ID
 * @param email     the group's mail address
 * @param name      the group name
 * @param memberIds the IDs of the group's members
 */
public record GroupAttributes(String id,
                              String email,
                              String name,
                              List<String> memberIds)
        implements Serializable {

    /**
     * Explicit serial version for this serializable record; serializing it also needs memberIds to
     * hold a serializable list.
     */
    private final static long serialVersionUID = 1L;

}
