/*
 * Plain mutable holder for one record: a numeric id, a numeric kategori, text judul and isi, and
 * favorit kept as a String, each field read and written only through its own getter and setter.
 */
package com.pelnoto.sholawatburdah;

public class Artikel {
	private long id;
	private long kategori;
	private String judul;
	private String isi;
	private String favorit;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getKategori() {
		return kategori;
	}

	public void setKategori(long kategori) {
		this.kategori = kategori;
	}

	public String getJudul() {
		return judul;
	}

	public void setJudul(String judul) {
		this.judul = judul;
	}

	public String getIsi() {
		return isi;
	}

	public void setIsi(String isi) {
		this.isi = isi;
	}

	public String getFavorit() {
		return favorit;
	}

	public void setFavorit(String favorit) {
		this.favorit = favorit;
	}
}
