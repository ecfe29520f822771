/*
 * Lists article rows from DBDataSource in a ListView framed by a header and footer, and filters
 * them as the user types in an action-bar search box. The host MainActivity's table value picks
 * bookmarks mode ("FAV") and the "kategori" argument picks a category, and both are read once in
 * onCreateView. Each text change stores the query in cari and calls showData, which re-queries and
 * replaces the adapter. MainActivity reads cari through getCari to decide what Back does.
 */
package com.pelnoto.sholawatburdah;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;

import java.util.ArrayList;

public class FragmentHome extends Fragment {


    ListView listView;
    ArtikelAdapter adapter;
    private DBDataSource dataSource;
    private  ArrayList<Artikel> values;
    SearchView sv;
    /**
     * Category id from the arguments; goHome and goFavorit both pass 0.
     */
    Long kategori;
    private String table = "";
    /**
     * Current search text; starts empty so the first showData loads the unfiltered list, and
     * changes only when the SearchView reports new text.
     */
    private String cari = "";
    TextView txtCari;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_home, container, false) ;

        // The data source must be open before showData runs at the end of this method.
        dataSource = new DBDataSource(getActivity());
        dataSource.open();

        setHasOptionsMenu(true);

        // The host must be MainActivity; its table field is set by goHome or goFavorit before this
        // fragment is committed.
        table = ((MainActivity) getActivity()).getTable();

        if (table.equals("FAV")){
            ((MainActivity) getActivity()).setActionBarTitle("Bookmarks");
        }else{
            ((MainActivity) getActivity()).setActionBarTitle("Home");
        }

        // getArguments must be non-null here; goHome and goFavorit always set a bundle with this
        // key.
        kategori = this.getArguments().getLong("kategori");

        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footerView = layoutInflater.inflate(R.layout.footer_layout, null, false);

        View headerView = layoutInflater.inflate(R.layout.header_layout, null, false);

        txtCari = headerView.findViewById(R.id.txtCari);

        listView = rootView.findViewById(R.id.listView);

        // Header and footer are added before showData attaches the adapter, so they wrap the list;
        // txtCari in the header carries the search caption.
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        showData();

        return rootView;
    }

    /**
     * Picks the query from three inputs, and queries under 3 characters are ignored. With kategori
     * 5 and cari "ab", getKategori(5) runs; with kategori 0, table "FAV" and cari "", getFavorit
     * runs; with kategori 0 and cari "ab!c", the text is cut to "abc" and cariData(table, "abc")
     * runs.
     */
    public void showData() {
        if (kategori > 0) {
            if (cari.length()<3){
                values = dataSource.getKategori(kategori);
            }else{
                values = dataSource.cariData(table,cari);
            }
        } else {
            if (cari.length()<3){
                if (table.equals("FAV")){
                    values = dataSource.getFavorit();
                }else{
                    values = dataSource.getKategori(kategori);
                }
            }else{
                cari =  cari.replaceAll("[^A-Za-z0-9 ]", "");
                values = dataSource.cariData(table,cari);
            }
        }

        // A new adapter is built on each call rather than updating the old one.
        adapter = new ArtikelAdapter(getActivity(),R.layout.listview_layout, values);
        listView.setAdapter(adapter);

        // The caption follows the raw text, so "ab" shows a caption while the list stays
        // unfiltered.
        if (cari.isEmpty()){
            txtCari.setText("");
        }else{
            txtCari.setText("Search Results for: "+cari);
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_cari,menu);

        final MenuItem searchItem = menu.findItem(R.id.action_search);

        // The SearchView is built with the action bar's themed context so it matches the toolbar
        // styling.
        sv = new SearchView(((MainActivity) getActivity()).getSupportActionBar().getThemedContext());
        MenuItemCompat.setShowAsAction(searchItem, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(searchItem, sv);
        // Restores the current query without submitting it when the menu is rebuilt.
        sv.setQuery(cari,false);
        sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Re-queries on every keystroke; submit adds nothing because the list is already
                // current.
                cari = newText;
                showData();
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

        });


    }

    public String getCari(){
        return cari;
    }

}
