/*
 * Lists the group attributes, each constant carrying a fixed placeholder string read through a
 * Lombok getter.
 */
package msh.app.lib.userattributes;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public enum GroupAttributeType {

    ID("id"),
    GROUP_NAME("groupName"),
    GROUP_MAIL("groupMail"),
    ;

    @Getter
    private final String placeholder;

}
