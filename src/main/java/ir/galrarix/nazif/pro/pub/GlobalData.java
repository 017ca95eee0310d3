/*
 * Mutable process-wide state passed between screens through public static fields: the chosen
 * category and subcategory, selected date and shift flags, selected address and order, address
 * lists, and server and payment settings. Nothing is synchronized or persisted, so values last
 * only while the process lives and fall back to the defaults written here after a restart.
 */
package ir.galrarix.nazif.pro.pub;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GlobalData {

    public static String selectedCategoryTitle,selectedCategoryDesc,selectedCategoryIcon;

    public static int selectedCategoryColor;

    public static JSONArray dataJson;

    public static JSONObject selectedSubCategory;

    public static ArrayList<String> subcats=new ArrayList<>();

    public static String ParentTitle;

    public static int ParrentIndex;

    public static String selectedDate;

    public static boolean shift_one;
    public static boolean shift_two;
    public static boolean shift_three;
    public static boolean shift_four;
    public static boolean shift_five;
    public static boolean shift_six;

    public static int selectedAddressID;

    public static String selectedAddress;

    public static LatLng selectedAddressLocation;

    public static String selectedAddressName;

    public static String selectedAddressPhone;

    public static int stat;

    public static String orderTime,orderName,orderAddress,orderDate;

    public static int selectedOrderId;

    public static boolean locationIsSet;

    public static LatLng user_latlong;

    /**
     * The five Address lists are separate collections; nothing in this class keeps their sizes or
     * order in step.
     */
    public static ArrayList<Integer> AddressID=new ArrayList<>();

    public static ArrayList<String> AddressName=new ArrayList<>();

    public static ArrayList<String> AddressDetial=new ArrayList<>();

    public static ArrayList<String> AddressPhone=new ArrayList<>();

    public static ArrayList<LatLng> AddressLocation=new ArrayList<>();

    public static int map_index=0;

    public static int AddressIsSet=0;

    /**
     * SendLocation appends an endpoint path directly after this value, so it must end with a
     * slash.
     */
    public static String BaseURL="https://app.example/";

    public static int AddressEditMode=0;

    public static int AddressIDIndex=0;

    public static boolean da=true;

    public static int pay_type=1;

    public static int credit=0;

    public static String SubURL="";

    public static boolean debter=false;
}
