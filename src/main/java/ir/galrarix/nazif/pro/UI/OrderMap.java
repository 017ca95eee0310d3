/*
 * Shows one order's location on an osmdroid map with its address and a phone number, and offers
 * buttons to dial that number and to route there. All order data comes from App.preferences:
 * order_address, order_lat and order_lon, plus order_phone when confirm_order_by_company is true;
 * otherwise a fixed number is shown and dialed. onCreate loads the osmdroid configuration, then
 * places the marker and centres the map, then attaches the button handlers. onResume and onPause
 * reload and save that configuration and forward both calls to the MapView. Back returns to
 * OrderDetailActivity.
 */
package ir.galrarix.nazif.pro.UI;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import ir.galrarix.nazif.pro.R;
import ir.galrarix.nazif.pro.helper.UIHelper;
import ir.galrarix.nazif.pro.pub.App;

import org.osmdroid.config.Configuration;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

public class OrderMap extends FragmentActivity {

    // Button assets
    Button btn_call;
    // TextView assets
    TextView viewer_address;
    TextView viewer_phone;
    private MapView mapView = null;

    private Drawable myDrawable;
    Button routing_google;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The osmdroid configuration is loaded before setContentView inflates the MapView, so the
        // view is built with those settings.
        Configuration.getInstance().load(getApplicationContext(), PreferenceManager.getDefaultSharedPreferences(getApplicationContext()));
        setContentView(R.layout.order_map);
        // Runs after setContentView, because it walks the views reached from the decor view and
        // needs the layout already inflated.
        styler();

        // Views are bound before setup and click, which both read these fields.
        includeViews();
        setup();

        click();
    }

    @Override
    public void onResume() {
        super.onResume();
        Configuration.getInstance().load(getApplicationContext(), PreferenceManager.getDefaultSharedPreferences(getApplicationContext()));
        if (mapView != null)
            mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        Configuration.getInstance().save(getApplicationContext(), PreferenceManager.getDefaultSharedPreferences(getApplicationContext()));
        if (mapView != null)
            mapView.onPause();
    }

    private void click() {
        btn_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same preference choice as in setup, so the number dialed always matches the
                // one displayed. ACTION_DIAL only opens the dialer with the number filled in and
                // places no call.
                if (App.preferences.getBoolean("confirm_order_by_company", false)) {
                    Intent caller = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + App.preferences.getString("order_phone", "")));
                    startActivity(caller);
                } else {
                    Intent caller = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:02100000000"));
                    startActivity(caller);
                }

            }
        });
        routing_google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coordinates are parsed from stored strings and written back as doubles, so
                // "35.70" becomes "35.7". A missing key yields an empty string, and parseDouble
                // then throws NumberFormatException.
                String geoUri = "http://maps.google.com/maps?daddr=" + Double.parseDouble(App.preferences.getString("order_lat", "")) + "," + Double.parseDouble(App.preferences.getString("order_lon", "")) + " (" + "Where the location is at" + ")";

                Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri));
                // Setting the package sends the intent only to the Google Maps app, not to any
                // other app that can view the link.
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(App.context, OrderDetailActivity.class));
        finish();
    }

    private void setup() {
        viewer_address.setText("آدرس : " + App.preferences.getString("order_address", ""));
        if (App.preferences.getBoolean("confirm_order_by_company", false)) {
            viewer_phone.setText("تلفن : " + App.preferences.getString("order_phone", ""));
        } else {
            viewer_phone.setText("تلفن : 02100000000");
        }

        // 1. Instantiate marker for the start point
        Marker startMarker = new Marker(mapView);
        // Both coordinates must be stored as decimal strings. The empty default makes parseDouble
        // throw NumberFormatException here, which ends onCreate before the map is set up.
        startMarker.setPosition(new GeoPoint(Double.parseDouble(App.preferences.getString("order_lat", "")), Double.parseDouble(App.preferences.getString("order_lon", ""))));
        // The icon's bottom centre is placed on the point, so the tip of the pin marks the
        // location.
        startMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
        startMarker.setIcon(getResources().getDrawable(R.drawable.home_place_holder));
        startMarker.setTitle("Start point");

        mapView.getOverlays().add(startMarker);

        mapView.setTileSource(TileSourceFactory.MAPNIK);
        mapView.setBuiltInZoomControls(true);
        MapController mapController = (MapController) mapView.getController();
        mapController.setZoom(19);
        GeoPoint startPoint = new GeoPoint(Double.parseDouble(App.preferences.getString("order_lat", "")), Double.parseDouble(App.preferences.getString("order_lon", "")));
        // The map is moved to the same point as the marker, so the marker ends up centred at zoom
        // level 19.
        mapController.animateTo(startPoint);

        mapView.setMultiTouchControls(true);

    }

    private void includeViews() {
        mapView = findViewById(R.id.mapView);
        viewer_address = findViewById(R.id.order_map_viewer_address);
        viewer_phone = findViewById(R.id.order_map_viewer_phone);

        btn_call = findViewById(R.id.order_map_btn_call);
        routing_google = findViewById(R.id.routing_google);
    }


    private void styler() {
        UIHelper.persianizer((ViewGroup) getWindow().getDecorView());
    }
}
