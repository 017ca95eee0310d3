package ir.galrarix.nazif.pro.model;

/**
 * The state of one working hour on a date, as getCalendarStatus answers it: "standby", "deactive"
 * or another state that the contractor cannot change, and the colour the server gives it.
 */
public class calendarDateStatus {
    private String status;
    private String color;

    public calendarDateStatus(String status, String color) {
        this.status = status;
        this.color = color;
    }

    public String getStatus() {
        return status;
    }

    public String getColor() {
        return color;
    }
}
