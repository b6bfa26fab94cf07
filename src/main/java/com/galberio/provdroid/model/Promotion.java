package com.galberio.provdroid.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galberio.provdroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;

public class Promotion {
	
	/**
	 * Returns true when the value condition (type 'W') of this promotion is met and the promotion
	 * is assigned to the order's customer. Each position adds price_real*quantity/1000, for
	 * example 250 × 2000 / 1000 = 500.
	 */
	public static boolean checkBonus(Order order,Long idpromo, Context context ){
		SellDroidSQLiteOpenHelper sdldb=new SellDroidSQLiteOpenHelper(context);
		SQLiteDatabase sqlidb=sdldb.getReadableDatabase();
		// ponizsze zapytanie ma sprawdzic czy w danym zamowieniu kwota sprzedaz przekroczyla kwote warunku z dnnej promocji
		// jezeli odpowiedz da wiersz z wartoscia 1 oznacza to ze promocja jest zaliczona

		long o_id=order.getId();

		String ss="select sum(o.price_real*o.quantity/1000)>=(pc.value) from orders_positions o, product_promotion p, promotions pp, promo_cond pc " ;
		ss=ss+ " where o.order_id="+String.valueOf(o_id)+" and p.id_product = o.id_product " ;
		ss=ss+ " and p.id_promotion = "+ idpromo;
		ss=ss+ " and pp.id_promotion = "+ idpromo;
		ss=ss+ " and pp.id_customer="+order.getCustomer().getInnerId() ;
		ss=ss+ " and pc.id_promotion = "+ idpromo;
		ss=ss+ " and pc.type='W'";

		Cursor cur_promo=sqlidb.rawQuery(ss, null);
		cur_promo.moveToFirst();
		Log.d("xxxxxxxxxxxxxx", cur_promo.getString(0) + " ORDER:"+String.valueOf(o_id)+" PROM:"+idpromo+" CUST:"+order.getCustomer().getInnerId());
		// SQLite gives 1 or 0 for the comparison, and NULL when no position matches, which counts
		// as not met.
		if(cur_promo.getString(0)!=null && cur_promo.getString(0).contains("1")){
			cur_promo.close();
			sqlidb.close();
			return true;
		}else{
			cur_promo.close();
			sqlidb.close();
			return false;
		}
		
	}

	/**
	 * Quantity version of checkBonus: it compares the summed quantity with the type 'I'
	 * condition.
	 */
	public static boolean checkBonus2(Order order,Long idpromo, Context context ){
		SellDroidSQLiteOpenHelper sdldb=new SellDroidSQLiteOpenHelper(context);
		SQLiteDatabase sqlidb=sdldb.getReadableDatabase();
		// ponizsze zapytanie ma sprawdzic czy w danym zamowieniu ilosc sprzedana przekroczyla ilosc z warunku danej promocji
		// jezeli odpowiedz da wiersz z wartoscia 1 oznacza to ze promocja jest zaliczona

		long o_id=order.getId();

		String ss="select sum(o.quantity)>=(pc.quantity) from orders_positions o, product_promotion p, promotions pp, promo_cond pc " ;
		ss=ss+ " where o.order_id="+String.valueOf(o_id)+" and p.id_product = o.id_product " ;
		ss=ss+ " and p.id_promotion = "+ idpromo;
		ss=ss+ " and pp.id_promotion = "+ idpromo;
		ss=ss+ " and pp.id_customer="+order.getCustomer().getInnerId() ;
		ss=ss+ " and pc.id_promotion = "+ idpromo;
		ss=ss+ " and pc.type='I'";

		Cursor cur_promo=sqlidb.rawQuery(ss, null);
		cur_promo.moveToFirst();
		Log.d("xxxxxxxxxxxxxx", cur_promo.getString(0) + " ORDER:"+String.valueOf(o_id)+" PROM:"+idpromo+" CUST:"+order.getCustomer().getInnerId());
		if(cur_promo.getString(0)!=null && cur_promo.getString(0).contains("1")){
			cur_promo.close();
			sqlidb.close();
			return true;
		}else{
			cur_promo.close();
			sqlidb.close();
			return false;
		}

	}
	
}
