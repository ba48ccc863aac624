package msh.app.lib.userattributes;

import java.io.Serializable;

/**
 * Attributes of a directory domain.
 *
 * @param name the domain name
 */
public record DomainAttributes(String name)
        implements Serializable {

    private final static long serialVersionUID = 1L;

}
