/*
 * Mutable list of domains that the context keeps under this class.
 */
package msh.app.lib.userattributes;

import java.util.ArrayList;

import lombok.NoArgsConstructor;

@NoArgsConstructor
public class DomainAttributesList extends ArrayList<DomainAttributes> {

    private final static long serialVersionUID = 1L;

}
