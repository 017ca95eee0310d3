/*
 * Converts digits between ASCII and Persian forms and groups a number string into threes with
 * commas.
 */
package ir.galrarix.nazif.pro.helper;

public class FormatHelper {
    public static String toPersianNumber(String str) {
        String[] persianNumbers = new String[] { "۰", "۱", "۲", "۳", "۴", "۵", "۶", "۷", "۸", "۹" };
        String[] englishNumbers = new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
        for(int i=0;i<10;i++){
            // replaceAll treats a lone digit as a literal regex, so each pass swaps one digit
            // everywhere in the string, e.g. "12" becomes "۱۲".
            str = str.replaceAll(englishNumbers[i], persianNumbers[i]);
        }
        return str;
    }
    public static String toEnglishNumber(String str) {
        String[] persianNumbers = new String[] { "۰", "۱", "۲", "۳", "۴", "۵", "۶", "۷", "۸", "۹" };
        String[] englishNumbers = new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
        for(int i=0;i<10;i++){
            str = str.replaceAll(persianNumbers[i], englishNumbers[i]);
        }
        return str;
    }
    public static String slicePrice(String str){
        String result = "";
        str = str.replaceAll("\"", "");
        int len = str.length();
        // The leading group takes the len % 3 leftover digits: "1234567" gives "1", then "1,234",
        // then "1,234,567". With length 6 the first group is empty, so no leading comma is added.
        // An empty string returns "".
        int nextPartLength = len % 3;
        if (nextPartLength > 0) {
            result = str.substring(0, nextPartLength);
        }
        for (int i = nextPartLength; i < len; i += 3) {
            if (result.length() > 0) {
                result = result + ",";
            }
            result = result + str.substring(i, i + 3);
        }
        return result;
    }
}
