/*
 * Lists seventeen user attributes, one per UserAttributes component, each carrying a fixed
 * camelCase placeholder string read through a Lombok getter.
 */
package msh.app.lib.userattributes;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public enum UserAttributeType {

    ID("id"),
    /**
     * The placeholder here is mail, although the matching UserAttributes component is named email.
     */
    MAIL("mail"),
    FIRST_NAME("firstName"),
    LAST_NAME("lastName"),
    DISPLAY_NAME("displayName"),
    NOTES("notes"),
    PHONE_NUMBER("phoneNumber"),
    MOBILE_NUMBER("mobileNumber"),
    STREET_ADDRESS("streetAddress"),
    CITY("city"),
    POSTAL_CODE("postalCode"),
    COUNTRY("country"),
    JOB_TITLE("jobTitle"),
    DEPARTMENT("department"),
    COMPANY("company"),
    EMPLOYEE_ID("employeeId"),
    PHOTO("photo"),
    ;

    @Getter
    private final String placeholder;

}
