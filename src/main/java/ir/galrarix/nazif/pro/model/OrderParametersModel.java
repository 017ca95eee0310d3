/*
 * Holds one order parameter's name in a public field, also reachable through a getter and setter.
 */
package ir.galrarix.nazif.pro.model;

public class OrderParametersModel {
    public String param_name;

    public OrderParametersModel(String param_name) {
        this.param_name = param_name;
    }

    public String getParam_name() {
        return param_name;
    }

    public void setParam_name(String param_name) {
        this.param_name = param_name;
    }
}
