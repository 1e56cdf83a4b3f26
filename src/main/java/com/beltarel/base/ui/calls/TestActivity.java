/*
 * Screen for browsing characters 0xf005..0xf18b in the fontawesome-webfont.ttf asset. Three
 * listener classes share charCode, inputField and previewView, so typing a number, Next or Prev
 * keep the field and preview in step. onCreate also builds an unattached row of three
 * ReportColorView swatches and renders it to a bitmap with rounded corners. That image is added to
 * the root layout. The options menu wires a SearchView to the system searchable configuration, and
 * both query callbacks return false.
 */
package com.beltarel.base.ui.calls;

import android.app.SearchManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.widget.SearchView;
import com.beltarel.base.R;
import com.beltarel.base.ui.widget.ReportColorView;
import com.beltarel.base.util.ConsoleLogger;
import com.beltarel.base.util.device.AndroidUtils;
import com.beltarel.base.util.device.FileUtils;

public class TestActivity extends SherlockFragmentActivity implements SearchView.OnQueryTextListener {

    /**
     * Package-visible so CharCodeWatcher and the two click listeners can read and change them.
     * charCode starts at the low end of the range.
     */
    TextView previewView;
    EditText inputField;
    int charCode = 0xf005;
    private LinearLayout rootLayout;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.test );

        previewView = (TextView) findViewById( R.id.text_tv );
        inputField = (EditText) findViewById( R.id.text_ed );
        Button nextChar = (Button) findViewById( R.id.text_bu );
        Button prevChar = (Button) findViewById( R.id.text_up_btn );

        // Only the preview uses this typeface; the input field shows plain digits.
        Typeface tf = Typeface.createFromAsset( getAssets(), "fontawesome-webfont.ttf" );

        previewView.setTypeface( tf );
        inputField.addTextChangedListener( new CharCodeWatcher( this ) );
        nextChar.setOnClickListener( new NextCharClickListener( this ) );
        prevChar.setOnClickListener( new PrevCharClickListener( this ) );

        rootLayout = (LinearLayout) findViewById( R.id.root );
        ConsoleLogger.logString( "TestActivity", "onCreateView()" );
        // This layout is never attached to the window; it exists only to be captured into a
        // bitmap.
        LinearLayout layout = new LinearLayout( this );
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT );
        lParams.setMargins( 10, 10, 10, 0 );
        layout.setLayoutParams( lParams );
        layout.setBackgroundColor( android.graphics.Color.TRANSPARENT );
        for ( int i = 0; i < 3; i++ ) {
            ReportColorView newReportColorView = new ReportColorView( this, 1 );
            // Each swatch is a third of the screen width minus the 20 pixels of side margins, and
            // 85 high. For example, 1080 pixels gives 1060 × 0.33333334, cut to 353.
            newReportColorView.setSize( (int) ( 0.33333334f * ( AndroidUtils.getDisplayMetrics( this ).widthPixels - 20 ) ), 85 );
            newReportColorView.setColor( AndroidUtils.getColorByIndex( i ) );
            newReportColorView.invalidate();
            layout.addView( newReportColorView );
            }
        captureLayout( layout );
    }

    /**
     * Draws an antialiased rounded rectangle with radius 10 onto a transparent bitmap the size of
     * the capture. It then draws the capture over it with SRC_IN, so only pixels inside the
     * rounded shape survive.
     */
    private void captureLayout( LinearLayout layout ) {
        ImageView image = new ImageView( this );
        Bitmap bmp = null;
        Bitmap bitmapSrc = null;
        try {
            bitmapSrc = FileUtils.captureView( layout );
            bmp = Bitmap.createBitmap( bitmapSrc.getWidth(), bitmapSrc.getHeight(),
                    Bitmap.Config.ARGB_8888 );
            Canvas canvas = new Canvas( bmp );
            Rect rect = new Rect( 0, 0, bitmapSrc.getWidth(), bitmapSrc.getHeight() );
            RectF rectF = new RectF( rect );
            Paint paint = new Paint();
            paint.setAntiAlias( true );
            canvas.drawARGB( 0, 0, 0, 0 );
            canvas.drawRoundRect( rectF, 10f, 10f, paint );
            // SRC_IN keeps source pixels only where the destination is already opaque, which is
            // the rounded rectangle drawn just before.
            paint.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.SRC_IN ) );
            canvas.drawBitmap( bitmapSrc, rect, rect, paint );
        } catch ( Exception e ) {
            e.printStackTrace();
        } finally {
            // The captured source is recycled whether or not drawing succeeded; only the rounded
            // copy is displayed.
            if ( bitmapSrc != null ) {
                bitmapSrc.recycle();
            }
        }
        // If capture or drawing fails, the ImageView is still added, with no image.
        if ( bmp != null )
            image.setImageBitmap( bmp );
        rootLayout.addView( image );
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate( R.menu.search, menu );

        SearchManager manager = (SearchManager) getSystemService( SEARCH_SERVICE );

        SearchView search = (SearchView) menu.findItem( R.id.menu_search ).getActionView();
        search.setQueryHint( getString( R.string.search_hint ) );
        search.setOnQueryTextListener( this );
        // Takes the searchable configuration registered for this activity's component.
        search.setSearchableInfo( manager.getSearchableInfo( getComponentName() ) );
        return super.onCreateOptionsMenu( menu );
    }

    @Override
    public boolean onQueryTextSubmit( String query ) {
        // Returning false leaves the SearchView to perform its default action.
        return false;
    }

    @Override
    public boolean onQueryTextChange( String newText ) {
        return false;
    }
}
