/*
 * Stores dates as ISO 8601 strings through Gson's ISO8601Utils, and uses an empty string for a
 * null date.
 */
package clash.charles.hgh.database.converters;

import com.google.gson.internal.bind.util.ISO8601Utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;

public class DateConverter {

    public String fromDate(Date date) {
        if (date == null) {
            return "";
        } else {
            return ISO8601Utils.format(date);
        }
    }

    public Date toDate(String date) {
        // An empty string, the literal "null" and null all read back as null, so a null date
        // written as "" round-trips.
        if (date == null || date.equals("") || date.equals("null")) {
            return null;
        } else {
            try {
                // A string that fails to parse also yields null, after the stack trace is printed.
                return ISO8601Utils.parse(date, new ParsePosition(0));
            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

}
