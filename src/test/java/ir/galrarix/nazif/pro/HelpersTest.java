/*
 * Exercises the helpers without opening screens. OrdesImagesAdapter loads a real PNG through its
 * model's URL, and FormatHelper and HelperCalendar convert digits, prices, dates and weekday
 * names. UIHelper.persianizer picks each view's font from its tag.
 */
package ir.galrarix.nazif.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.galrarix.nazif.pro.adapter.OrdesImagesAdapter;
import ir.galrarix.nazif.pro.helper.FormatHelper;
import ir.galrarix.nazif.pro.helper.HelperCalendar;
import ir.galrarix.nazif.pro.helper.UIHelper;
import ir.galrarix.nazif.pro.model.OrderImagesModel;
import ir.galrarix.nazif.pro.pub.App;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

public class HelpersTest extends AppTestBase {

    @Test
    public void orderImagesAreLoadedFromEachModelsUrl() throws Exception {
        // A real 16 by 16 PNG on disk gives the adapter a file URI that actually decodes.
        File image = File.createTempFile("order", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        OrdesImagesAdapter adapter = new OrdesImagesAdapter(Collections.singletonList(new OrderImagesModel(image.toURI().toString())));
        assertEquals(1, adapter.getItemCount());
        OrdesImagesAdapter.MyViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // The row is measured and laid out at 200 by 200 before binding, so its image view has a
        // size.
        holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        holder.itemView.layout(0, 0, 200, 200);
        adapter.onBindViewHolder(holder, 0);
        android.widget.ImageView img = holder.itemView.findViewById(R.id.order_image_img);
        // The image arrives asynchronously, so the loop runs main-looper tasks every 20 ms for up
        // to ten seconds until a drawable is set.
        for (long end = System.currentTimeMillis() + 10000; img.getDrawable() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(img.getDrawable());
    }

    @Test
    public void digitsPricesAndDatesAreFormatted() {
        // Only the digits change and the hyphen stays; toEnglishNumber reverses the mapping.
        assertEquals("۱۴۰۵-۰۹", FormatHelper.toPersianNumber("1405-09"));
        assertEquals("1405", FormatHelper.toEnglishNumber("۱۴۰۵"));
        assertEquals("1,234,567", FormatHelper.slicePrice("1234567"));
        // The surrounding quotes are dropped before grouping by threes, so 123456 becomes 123,456.
        assertEquals("123,456", FormatHelper.slicePrice("\"123456\""));
        // g2j gives a Persian-digit day, the month name and the year, while g2jNew gives
        // year-month-day with unpadded numbers, so 2026-12-17 becomes 1405-9-26.
        assertEquals("۲۶ آذر ماه ۱۴۰۵", HelperCalendar.g2j("2026-12-17"));
        assertEquals("1405-9-26", HelperCalendar.g2jNew("2026-12-17"));
        // Each English weekday in the list is swapped for its Persian name, and the comma
        // separators are kept.
        assertEquals("شنبه, جمعه", HelperCalendar.toPersinaDay("Saturday, Friday"));
    }

    @Test
    public void jalaliDatesFollowLeapYearsAcrossNowruz() {
        // 1403 ends on 30 Esfand and Nowruz follows the next day; 1401, which is not a leap year,
        // ends on 29 Esfand, so 2023-03-21 already starts 1402.
        assertEquals("۳۰ اسفند ماه ۱۴۰۳", HelperCalendar.g2j("2025-03-20"));
        assertEquals("۱ فروردین ماه ۱۴۰۴", HelperCalendar.g2j("2025-03-21"));
        assertEquals("۲۹ اسفند ماه ۱۴۰۱", HelperCalendar.g2j("2023-03-20"));
        assertEquals("1402-1-1", HelperCalendar.g2jNew("2023-03-21"));
    }

    @Test
    public void fontsFollowEachViewsTag() {
        Context context = RuntimeEnvironment.getApplication();
        LinearLayout root = new LinearLayout(context);
        LinearLayout nested = new LinearLayout(context);
        TextView bold = new TextView(context), icon = new TextView(context), plain = new TextView(context);
        bold.setTag("Bold");
        icon.setTag("icon");
        root.addView(nested);
        nested.addView(bold);
        nested.addView(icon);
        root.addView(plain);
        // The walk reaches the TextViews inside the nested layout too: a tag of Bold or icon
        // selects that font, and an untagged view gets the normal one.
        UIHelper.persianizer(root);
        assertSame(App.ISans_Bold, bold.getTypeface());
        assertSame(App.icon, icon.getTypeface());
        assertSame(App.ISans_Normal, plain.getTypeface());
    }
}
