/*
 * Binds Artikel rows into list items for a MainActivity host. A row with empty content is treated
 * as a category heading, and any other row as a readable entry. getView reuses a ViewHolder stored
 * in the view's tag. It then sets visibility and click listeners again for each position, because
 * a recycled view keeps whatever the previous row set. Tapping a heading replaces the frame with
 * FragmentHome for that category, and tapping an entry replaces it with FragmentDetail. The delete
 * button clears a favourite through DBDataSource and asks the activity to reload its favourites.
 */
package com.pelnoto.sholawatburdah;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ArtikelAdapter extends ArrayAdapter<Artikel> {
	LayoutInflater vi;
	int Resource;
	ViewHolder holder;
	/**
	 * Same list the ArrayAdapter holds; the positions passed to getView index into it directly.
	 */
	ArrayList<Artikel> artikelList;
	
	private DBDataSource dataSource;

	public ArtikelAdapter(Context context, int resource, ArrayList<Artikel> objects) {
		super(context, resource, objects);
		vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Resource = resource;
		artikelList = objects;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A new DBDataSource is built on every call; the delete listener below opens and closes it
		// around its single update.
		dataSource = new DBDataSource(getContext());
		
		if (v == null) {
			holder = new ViewHolder();

			v = vi.inflate(Resource, null);

			holder.tvJudul 			= v.findViewById(R.id.txtJudul);
			holder.tvKategori 		= v.findViewById(R.id.txtKategori);
			holder.tvKategoriSub 	= v.findViewById(R.id.txtKategoriSub);
			holder.btnHapus			= v.findViewById(R.id.btnHapus);
			holder.btnFavorit		= v.findViewById(R.id.btnFavorit);
			holder.lyItem			= v.findViewById(R.id.lyItem);
			holder.lyKategori		= v.findViewById(R.id.lyKategori);
			holder.lyKategoriSub	= v.findViewById(R.id.lyKategoriSub);

			v.setTag(holder);

		} else {
			holder = (ViewHolder) v.getTag();
		}
		
		// The context must be a MainActivity, or this cast throws. An empty table name selects
		// browsing mode, where a favourite shows its favourite button; any other value selects
		// favourites mode, where a favourite shows the delete button instead.
		String caller = ((MainActivity)getContext()).getTable();
		String favorit = artikelList.get(position).getFavorit();
		
		
		if(caller.isEmpty()) {
			holder.btnHapus.setVisibility(View.GONE);
			
			if(favorit.equals("Y")) {
				holder.btnFavorit.setVisibility(View.VISIBLE);
			} else {
				holder.btnFavorit.setVisibility(View.GONE);
			}
			
		} else {
			holder.btnFavorit.setVisibility(View.GONE);
			
			if(favorit.equals("Y")) {				
				holder.btnHapus.setVisibility(View.VISIBLE);
			} else {
				holder.btnHapus.setVisibility(View.GONE);
			}
		}
		
		// HAPUS FAVORIT
		holder.btnHapus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
				
				alertDialog.setCancelable(false);
				alertDialog.setMessage("Delete "+artikelList.get(position).getJudul()+"?");
				alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {	    	
					public void onClick(DialogInterface dialog, int which) {
						// Only the favourite flag goes back to N and the row itself stays;
						// goFavorit then rebuilds the list so the entry drops out.
						dataSource.open();
						dataSource.hapusFavorit(artikelList.get(position).getId());
						dataSource.close();
						
						((MainActivity)getContext()).goFavorit();
					}      
				});
				alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}   
				});
				alertDialog.create().show();
			}
		});		
		
		// KATEGORI
		if(artikelList.get(position).getIsi().isEmpty()) {
			holder.lyItem.setVisibility(View.GONE);	
				
			// A heading whose category value reads as 0 is top level and uses lyKategori; any
			// other value marks a sub-heading. Both text views get the title so either layout can
			// show it.
			if(String.valueOf(artikelList.get(position).getKategori()).equals("0")) {
				holder.lyKategori.setVisibility(View.VISIBLE);
				holder.lyKategoriSub.setVisibility(View.GONE);
			} else {
				holder.lyKategori.setVisibility(View.GONE);
				holder.lyKategoriSub.setVisibility(View.VISIBLE);
			}
		
			holder.tvKategori.setText(artikelList.get(position).getJudul());
			holder.tvKategoriSub.setText(artikelList.get(position).getJudul());
			
			// CLICK LISTENER
			v.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {				
					Bundle bundle = new Bundle();
					// The heading's own id is passed as the category, so FragmentHome can list the
					// rows that point to it.
					bundle.putLong("kategori", artikelList.get(position).getId());
	
					FragmentTransaction fragmentTransaction = ((Activity) getContext()).getFragmentManager().beginTransaction();
					Fragment fragment = new FragmentHome();
					fragment.setArguments(bundle);
					// addToBackStack lets the back button return to this list after the fragment
					// is replaced.
					fragmentTransaction.replace(R.id.frame, fragment, "KATEGORI_FRAGMENT").addToBackStack(null).commit();	
				}
			});		
			
		} else {
			holder.lyItem.setVisibility(View.VISIBLE);			
			holder.lyKategori.setVisibility(View.GONE);
			holder.lyKategoriSub.setVisibility(View.GONE);
			
			holder.tvJudul.setText(artikelList.get(position).getJudul());
			
			// CLICK LISTENER
			v.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// Only these three values travel to FragmentDetail; its next and previous
					// buttons continue from this id.
					bundle.putLong("id", artikelList.get(position).getId());
					bundle.putString("judul", artikelList.get(position).getJudul());
					bundle.putString("isi", artikelList.get(position).getIsi());
	
					FragmentTransaction fragmentTransaction = ((Activity) getContext()).getFragmentManager().beginTransaction();
					Fragment fragment = new FragmentDetail();
					fragment.setArguments(bundle);
					fragmentTransaction.replace(R.id.frame, fragment, "DETAIL_FRAGMENT").addToBackStack(null).commit();				
				}
			});					
			
		}
		
		return v;
	}
	
	/**
	 * Caches the child views found once per inflated layout, so recycled rows skip the
	 * findViewById lookups.
	 */
	static class ViewHolder {
		public TextView tvJudul;
		public TextView tvKategori, tvKategoriSub;
		public ImageButton btnHapus, btnFavorit;
		public LinearLayout lyItem, lyKategori, lyKategoriSub;
	}
}
