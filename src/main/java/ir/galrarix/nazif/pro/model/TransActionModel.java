/*
 * Carries one turnover row from its constructor to its getters without parsing or checking
 * anything. It holds seven private strings, the two ints bedehkar and bestankar, and the public
 * date and time strings. price and order_id stay text exactly as received, and a null passed in
 * comes back out unchanged.
 */
package ir.galrarix.nazif.pro.model;

/**
 * One turnover row, as TransActionActivity reads it from financial_turnover.php. The date and time
 * are public because TransActionAdapter reads them directly.
 */
public class TransActionModel {
    private String type, price, pay_type, description, peygiri_num, comment, order_id;
    private int bedehkar, bestankar;
    public String transaction_date, transaction_time;

    /**
     * The argument order differs from the field order: the two ints come third and fourth, and the
     * date and time fifth and sixth, so callers must match it position by position.
     */
    public TransActionModel(String type, String price, int bedehkar, int bestankar, String transaction_date, String transaction_time,
                            String pay_type, String description, String peygiri_num, String comment, String order_id) {
        this.type = type;
        this.price = price;
        this.bedehkar = bedehkar;
        this.bestankar = bestankar;
        this.transaction_date = transaction_date;
        this.transaction_time = transaction_time;
        this.pay_type = pay_type;
        this.description = description;
        this.peygiri_num = peygiri_num;
        this.comment = comment;
        this.order_id = order_id;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public int getBedehkar() {
        return bedehkar;
    }

    public int getBestankar() {
        return bestankar;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getPeygiri_num() {
        return peygiri_num;
    }

    public String getComment() {
        return comment;
    }

    public String getOrder_id() {
        return order_id;
    }
}
