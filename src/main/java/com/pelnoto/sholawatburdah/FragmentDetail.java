/*
 * Shows one content row as HTML in a WebView. The reader can step to the nearest neighbouring row
 * with content, bookmark the current row or share its text. The id, title and content arrive as
 * arguments from the list, and each next or previous step replaces them in place, so the menu
 * actions act on the row being shown. showData redraws the title and page from those fields and
 * shows a progress bar until the WebView reports the page finished.
 */
package com.pelnoto.sholawatburdah;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

public class FragmentDetail extends Fragment{
	private WebView webView;
	private TextView txtJudul;
	private ImageButton btnNext, btnPrev;
	private ProgressBar progressBar;

	private Long id;
	private String judul, isi;
	
	private DBDataSource dataSource;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_detail, container, false);
		
		dataSource = new DBDataSource(getActivity());
		// The database stays open for the life of the view, because the navigation buttons and the
		// bookmark menu item both query it.
		dataSource.open();
		
		setHasOptionsMenu(true);
		
		Bundle bundle = getArguments();
		id 		= bundle.getLong("id");
		judul 	= bundle.getString("judul");
		isi 	= bundle.getString("isi");
		
		webView 	= rootView.findViewById(R.id.webView);
		txtJudul 	= rootView.findViewById(R.id.txtJudul);

		btnNext 	= rootView.findViewById(R.id.btnNext);
		btnPrev 	= rootView.findViewById(R.id.btnPrev);
		
		btnNext.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// GET DATA
				String[] data = dataSource.getNextPrev(id, "NEXT");
				
				// When there is no further row, only the pressed button is disabled. A successful
				// step re-enables the opposite button, since there is now a row behind.
				if(data[0].isEmpty()) {
					btnNext.setEnabled(false);
				} else {				
					btnPrev.setEnabled(true);
					id		= Long.parseLong(data[0]);
					judul	= data[1];
					isi		= data[2];
				
					showData();
				}			
			}
		});
		
		btnPrev.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// GET DATA
				String[] data = dataSource.getNextPrev(id, "PREV");
	
				if(data[0].isEmpty()) {
					btnPrev.setEnabled(false);
				} else {
					btnNext.setEnabled(true);
					id		= Long.parseLong(data[0]);
					judul	= data[1];
					isi		= data[2];
				
					showData();
				}
			}
		});		
		
		progressBar = rootView.findViewById(R.id.progressBar);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
			}
		});


		showData();

		return rootView;
	}
	
	public void showData() {
		progressBar.setVisibility(View.VISIBLE);
		txtJudul.setText(judul);
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(true);

		// The content is treated as an HTML fragment, with an XML prolog added before it and a
		// break tag after it.
		webView.loadDataWithBaseURL(null, "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"+ isi +"</br>", "text/html", "UTF-8", null);

	}
	
	private void shareKonten(String konten) {
		String pesanHeader = "Download "+getResources().getString(R.string.app_name)+ " on PlayStore : <br/>https://play.google.com/store/apps/details?id="+getActivity().getPackageName()+ "<br/><br/>";

		// Html.fromHtml turns the header and content into plain text. The U+FFFC object
		// replacement characters it leaves for images are removed before sharing.
		String pesan = String.valueOf(Html.fromHtml(pesanHeader+konten)).replace("\uFFFC", "");
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, pesan);
		startActivity(Intent.createChooser(shareIntent, "Share using..."));
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getActivity().getMenuInflater().inflate(R.menu.main, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_favorit:
			// Flags the row currently displayed, which after navigation may differ from the one
			// first opened.
			dataSource.simpanFavorit(id);

			Toast.makeText(getActivity(), "Bookmark added!", Toast.LENGTH_LONG).show();
			return true;
			
		case R.id.action_share:
			shareKonten(isi);
			// Share breaks out and returns the superclass result instead of true.
			break;
			
		default:
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}
}
