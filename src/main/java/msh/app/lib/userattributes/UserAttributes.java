package msh.app.lib.userattributes;

import java.io.Serializable;

import lombok.Builder;

/**
 * Attributes of a user.
 *
 * @param id            the user's ID
 * @param email         the user's mail address
 * @param firstName     the first name
 * @param lastName      the last name
 * @param displayName   the user's display name
 * @param notes         notes about the user
 * @param phoneNumber   the user's phone number
 * @param mobileNumber  the user's mobile phone number
 * @param streetAddress the user's street address
 * @param city          the user's city
 * @param postalCode    the user's postal code
 * @param country       the user's country
 * @param jobTitle      the user's job title
 * @param department    the user's department
 * @param company       the user's company
 * @param employeeId    the user's employee id
 * @param photo         the user's photo
 */
@Builder
public record UserAttributes(String id,
                             String email,
                             String firstName,
                             String lastName,
                             String displayName,
                             String notes,
                             String phoneNumber,
                             String mobileNumber,
                             String streetAddress,
                             String city,
                             String postalCode,
                             String country,
                             String jobTitle,
                             String department,
                             String company,
                             String employeeId,
                             String photo)
        implements Serializable {

    /**
     * Every component is a nullable String, and the builder leaves unset ones null. The SQLite
     * repository binds the components in this order to seventeen columns and reads them back by
     * column name. Adding, removing or renaming a component means updating SAVE_SQL, bindSave and
     * findAll there.
     */
    private final static long serialVersionUID = 1L;

}
