/*
 * Shows placement 7 promoted apps in a grid, along with a back button, a privacy link and a banner
 * shown when offline. onCreate creates an AdsLoader with this activity as its listener. The
 * loader's requests start right away, and each parsed placement calls onAdsLoaded. Tapping a cell
 * opens the store page for that app's package.
 */
package photo.collage.maker.masp.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import photo.collage.maker.masp.MitUtils.AppLinkUtils;
import photo.collage.maker.masp.MitUtils.UnderlineTextView;
import photo.collage.maker.masp.R;

public class TrendingAppActivity extends AppCompatActivity implements AdsLoader.AdsLoadListener {
	private Activity activity;
	RelativeLayout adsTextLayout;
	AdsLoader adsLoader;
	UnderlineTextView privacyText;
	private GridView gridView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trendind_app);
		activity = this;

		// The loader is created before the views are looked up. This works because Volley delivers
		// responses on the main thread, which can only happen after onCreate has returned.
		adsLoader = new AdsLoader(activity);
		ImageView ads_back = findViewById(R.id.btn_Adsback);
		RelativeLayout rl_nonetwork = findViewById(R.id.no_internet_layout);
		adsTextLayout = findViewById(R.id.layout_adstext);
        gridView = findViewById(R.id.ads_gridview);

		// The offline banner reflects connectivity only at creation; it is not updated if the
		// connection changes later.
		if (ConnectivityReceiver.isConnected()) {
			rl_nonetwork.setVisibility(View.GONE);
		} else {
			rl_nonetwork.setVisibility(View.VISIBLE);
		}
		ads_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		privacyText = findViewById(R.id.privacy);
		privacyText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppLinkUtils.openPrivacyPolicy(activity);

			}
		});


	}

@Override
public void onAdsLoaded(){
	// This runs once for each parsed placement, including ones other than 7. With no placement 7
	// ads, the views are left unchanged.
	if (adsLoader.placeSevenAds.size() != 0) {
		gridView.setVisibility(View.VISIBLE);
		adsTextLayout.setVisibility(View.VISIBLE);
		// A new adapter is bound on every call over the loader's own list, so the positions in the
		// click handler index that same list.
		AdGridAdapter adapter = new AdGridAdapter(activity,R.layout.ads_griditem,adsLoader.placeSevenAds);
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
									int position, long id) {
				String packageName = adsLoader.placeSevenAds.get(position)
						.getPackageName();
				AppLinkUtils.openPlayStore(activity, packageName, "&&referrer=photo.collage.maker.masp");
			}
		});
	}
}

}
