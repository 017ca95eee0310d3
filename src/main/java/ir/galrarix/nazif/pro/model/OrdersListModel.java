/*
 * Plain data holder for one row of an order list: an integer id and payment type plus name, date,
 * time and address strings. All fields are public and also wrapped by getters and setters, and
 * none are validated, so nulls pass straight through.
 */
package ir.galrarix.nazif.pro.model;

public class OrdersListModel {
    public int  order_id;
    public int pay_type;
    /**
     * Date and time are kept as separate free-form strings; nothing here parses or checks their
     * format.
     */
    public String order_name,order_date,order_time,order_address;

    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    /**
     * Argument order differs from field order: pay_type comes last, after the address.
     */
    public OrdersListModel(int order_id, String order_name, String order_date, String order_time, String order_address,int pay_type) {
        this.order_id = order_id;
        this.order_name = order_name;
        this.order_date = order_date;
        this.order_time = order_time;
        this.order_address = order_address;
        this.pay_type= pay_type;
    }

    public int getOrder_id() {
        return order_id;
    }

    public String getOrder_address() {
        return order_address;
    }

    public String getOrder_date() {
        return order_date;
    }

    public String getOrder_name() {
        return order_name;
    }

    public String getOrder_time() {
        return order_time;
    }

    public void setOrder_address(String order_address) {
        this.order_address = order_address;
    }

    public void setOrder_date(String order_date) {
        this.order_date = order_date;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public void setOrder_name(String order_name) {
        this.order_name = order_name;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }
}
