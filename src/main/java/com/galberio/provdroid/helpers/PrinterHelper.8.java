package com.galberio.provdroid.helpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galberio.provdroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;
import com.galberio.provdroid.core.managers.InvoiceManager;
import com.galberio.provdroid.core.managers.PermissionManager;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.model.OrderView;
import com.galberio.provdroid.model.Payment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

public class PrinterHelper {



	private static String KPtitle2= "lp.                    Dotyczy                                  Kasa-Winien";
	private static String KPpager1= "===============================================================================";
	private static String KPpager2= "-------------------------------------------------------------------------------";
	private static String RItitle1="lp.|      Dokument       |   Data   |   Wartość    |    Wpłata   |  Kontrahent                     ";
	private static String RItitle2="lp.|      numer KP       |   Data   | Tytułem      |  Wpłata     |  Kontrahent                     ";
	private static String RIpager1="===================================================================================================";
	private static String RIpager2="---------------------------------------------------------------------------------------------------";


	private static cVat vat;
	private static Date orderdate;

	public static void printToPdf(final Context context, final OrderView orderView, final File file)
	{
		try {
			FileOutputStream fileOutputStream = null;

			try {

				fileOutputStream = new FileOutputStream(file);

			} catch (FileNotFoundException e) {
			}finally {
				if(fileOutputStream!=null)
				{
					fileOutputStream.close();
				}
			}
		} catch (IOException e) 
		{
			e.printStackTrace();
		}

	}

	public static void printToPdf(final Context context, final Payment payment,final File file)
	{
		try {
			FileOutputStream fileOutputStream = null;

			try {

				fileOutputStream = new FileOutputStream(file);

			} catch (FileNotFoundException e) {
			}finally {
				if(fileOutputStream!=null)
				{
					fileOutputStream.close();
				}
			}
		} catch (IOException e) 
		{
			e.printStackTrace();
		}

	}

	public static void printToPdf(final Context context, final Date datefrom, final Date dateto,final File file)
	{
		try {
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(file);
			} catch (FileNotFoundException e) {
			}finally {
				if(fileOutputStream!=null)
				{
					fileOutputStream.close();
				}
			}
		} catch (IOException e) 
		{
			e.printStackTrace();
		}

	}

	/**
	 * Builds the printable text of a single cash document (KP or KW) for the given payment. Every
	 * line ends with separators, and every space is swapped for nbsp at the end, so padding
	 * survives output that collapses whitespace.
	 */
	public static String printToFileKP(final Context context, final Payment payment, final String separators,final String lp1,final String lp2,final String nbsp)
	{
		String epsons3="";

		epsons3=epsons3+InvoiceManager.INSTANCE.getNaglowek1(context)+" "+separators;
		epsons3=epsons3+InvoiceManager.INSTANCE.getNaglowek2(context)+" "+separators;
		epsons3=epsons3+InvoiceManager.INSTANCE.getNaglowek3(context)+" "+separators;
		epsons3=epsons3+InvoiceManager.INSTANCE.getNaglowek4(context)+" "+separators;
		if(!InvoiceManager.INSTANCE.getNaglowek5(context).trim().equals("")){
			epsons3=epsons3+InvoiceManager.INSTANCE.getNaglowek5(context)+" "+separators;
		}
		if(!InvoiceManager.INSTANCE.getNaglowek6(context).trim().equals("")){
			epsons3=epsons3+InvoiceManager.INSTANCE.getNaglowek6(context)+" "+separators;
		}
		// %te prints the day without a leading zero, so this line is one character shorter for
		// days below 10.
		epsons3=epsons3+"                                                           Data: "+String.format("%1$te-%1$tm-%1$tY", Calendar.getInstance().getTime())+separators;

		// The title is chosen by substring of the document type. A type containing neither KP nor
		// KW gets no title and no invoice number.
		if(PermissionManager.INSTANCE.canVanselling(context)){
			if(payment.getDocumentType().contains("KP")){	epsons3=epsons3+"                           Dowód Wpłaty KP "+payment.getInvoiceNo();}
			if(payment.getDocumentType().contains("KW")){	epsons3=epsons3+"                           Kasa Wyda KW "+payment.getInvoiceNo();}
		}else {
			if(payment.getDocumentType().contains("KP")){	epsons3=epsons3+"                           Dowód Wpłaty KP "+payment.getInvoiceNo();}
			if(payment.getDocumentType().contains("KW")){	epsons3=epsons3+"                           Kasa Wyda KW "+payment.getInvoiceNo();}
		}
		epsons3=epsons3+"       "+lp1+lp2+separators;
		epsons3=epsons3+" "+separators;
		epsons3=epsons3+"Od:" + String.format("%1$-66s", payment.getCustomer().getName1().trim()) + separators;
		if(!payment.getCustomer().getName2().trim().equals("")) {
			epsons3=epsons3+"   " + String.format("%1$-66s", payment.getCustomer().getName2().trim())+ separators;
		}
		epsons3=epsons3+"   " + String.format("%1$-66s", payment.getCustomer().getPostcode()+" "+payment.getCustomer().getCity(context))+ separators;
		epsons3=epsons3+"   " + String.format("%1$-66s", payment.getCustomer().getAddress().trim())+ separators;
		epsons3=epsons3+" "+separators;

		epsons3=epsons3+KPpager1+separators;
		epsons3=epsons3+KPtitle2+separators;
		epsons3=epsons3+KPpager2+separators;
		// The amount is formatted with two decimals and then right-aligned to 11 characters, so it
		// lines up under the Kasa-Winien header.
		epsons3=epsons3+ String.format("%1$3d.  ", 1)+" dokument-"+ String.format("%1$-48s", payment.getDocNum())+String.format("%1$11s", String.format("%1$7.2f", payment.getCash()))+separators;
		epsons3=epsons3+KPpager1+separators;
		epsons3=epsons3+"                                                          Razem:"+String.format("%1$11s", String.format("%1$9.2f", payment.getCash()))+separators;
		epsons3=epsons3+" "+separators;
		// Złote and grosze are spelled separately. intValue truncates, so 123.45 gives 123 and
		// 12345 % 100 gives 45.
		epsons3=epsons3+"Słownie:" + intToPolishString(payment.getCash().intValue()) + " zł "+intToPolishString(payment.getCash().multiply(new BigDecimal(100)).intValue() % 100)+" gr "+separators;
		epsons3=epsons3+" "+separators;
		epsons3=epsons3+"Wystawił               Sprawdził     Zatwierdził    Kwotę powyższą otrzymałem"+separators;
		epsons3=epsons3+" "+separators;
		epsons3=epsons3+(PreferencesManager.INSTANCE.getPrintSign(context)+"        ..................      ............................. ")+separators;

		// replaceAll treats nbsp as a regex replacement, so a '$' or '\' in it is interpreted
		// rather than copied.
		return epsons3.replaceAll(" ", nbsp);

	}


	/**
	 * Builds a sales report for the date range in two sections: non-KP orders with their totals,
	 * then KP payments. It ends with a combined cash total.
	 */
	public static String printToFileFI(final Context context, final Date datefrom, final Date dateto, final String separators,final String lp1,final String lp2,final String nbsp)
	{
		SQLiteDatabase db;
		Cursor c;
		Cursor cp;
		String squery;

		// Dates are stored as epoch seconds (see the *1000 when reading them back). BETWEEN
		// includes both ends.
		String datefrom_s=Long.toString(datefrom.getTime()/1000);
		String dateto_s=Long.toString(dateto.getTime()/1000);

		int y_counter=1;

		String epsons3="";
		BigDecimal zarobek_netto= BigDecimal.ZERO;
		BigDecimal zarobek_payment= BigDecimal.ZERO;
		BigDecimal cena_bigdec= BigDecimal.ZERO;
		BigDecimal cena_bigdec_real= BigDecimal.ZERO;
		BigDecimal cena_field_bigdec= BigDecimal.ZERO;
		BigDecimal sum_payout= BigDecimal.ZERO;

		//Budowanie naglowka
		epsons3=epsons3+InvoiceManager.INSTANCE.getNaglowek1(context)+"  Data wykonania: "+String.format("%1$te-%1$tm-%1$tY", Calendar.getInstance().getTime())+separators;
		epsons3=epsons3+""+separators;
		epsons3=epsons3+"                   Raport sprzedaży od: "+String.format("%1$te-%1$tm-%1$tY",datefrom.getTime()).trim()+" do: "+String.format("%1$te-%1$tm-%1$tY",dateto.getTime()).trim();
		epsons3=epsons3+" "+separators;
		epsons3=epsons3+" "+separators;

		epsons3=epsons3+RIpager1+separators;
		epsons3=epsons3+RItitle1+separators;
		epsons3=epsons3+RIpager2+separators;

		//Budowanie istoty dokumentu

		SellDroidSQLiteOpenHelper open = new SellDroidSQLiteOpenHelper(context);

		db = open.getReadableDatabase();

		// There is one row per order header. The inner join on positions drops orders that have no
		// positions, and KP documents are left out here because they are listed in the payments
		// section.
		squery="SELECT h._id as _id,invoice_no, short_name, order_date, payment_type, doc_type, docs_gen_count, sum(cost_real) as cost_real, sum(price_fiscal*quantity/1000) as cost_realb ,cash FROM orders_headers h, orders_positions p " +
				" where h.order_date between ? AND ? and h.doc_type != 'KP' and h._id=p.order_id group by h._id,invoice_no, short_name, order_date, doc_type, payment_type, docs_gen_count, cash";
		c = db.rawQuery(squery, new String[]{datefrom_s,dateto_s});
		c.moveToFirst();
		orderdate = new Date();
		// On an empty result, isAfterLast is already true after moveToFirst, so the loop body
		// never runs.
		while(c.isAfterLast() == false) {

			orderdate = new Date(c.getLong(c.getColumnIndex("order_date"))*1000);

			cena_bigdec=new BigDecimal(c.getLong(c.getColumnIndex("cost_real"))).movePointLeft(2);
			cena_bigdec=new BigDecimal(c.getLong(c.getColumnIndex("cost_realb"))).movePointLeft(2);
			// Non-receipt documents (unless gross pricing is forced) and missing gross totals are summed from the VAT breakdown
			if((!c.getString(c.getColumnIndex("doc_type")).contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(context)) || cena_bigdec.compareTo(BigDecimal.ZERO)<=0){
				// A fresh cVat per order keeps the VAT breakdown from carrying over between
				// orders.
				vat= new cVat();
				BigDecimal cena_field_netto_bigdec= BigDecimal.ZERO;
				BigDecimal cena_field_vat_bigdec= BigDecimal.ZERO;
				cp = db.rawQuery("SELECT *, price_real*quantity/1000 as netto FROM orders_positions p " +
						" where order_id = ?", new String[]{c.getString(c.getColumnIndex("_id"))});
				cp.moveToFirst();

				while(cp.isAfterLast() == false) {


					new BigDecimal(cp.getLong(cp.getColumnIndex("price_real"))).movePointLeft(2);
					cena_field_netto_bigdec=new BigDecimal(cp.getLong(cp.getColumnIndex("netto"))).movePointLeft(2);
					cena_field_vat_bigdec=new BigDecimal(cp.getLong(cp.getColumnIndex("vat"))).movePointLeft(2);
					vat.add(cena_field_netto_bigdec,cena_field_vat_bigdec,BigDecimal.ZERO,BigDecimal.ZERO,cena_bigdec);
					cp.moveToNext();
				}
				// The order's gross value is the sum of the per-rate gross values collected in
				// vat.
				cena_bigdec_real=BigDecimal.ZERO;
				for(int i=0;i<vat.sam_vat.size();i++){
					cena_bigdec_real=cena_bigdec_real.add(vat.wartosc_z_vat.get(i));
				}
				cp.close();
			}else{
				cena_bigdec_real=cena_bigdec;
			}
			// Monetary columns are stored as hundredths, so movePointLeft(2) turns 12345 into
			// 123.45.
			cena_field_bigdec=new BigDecimal(c.getLong(c.getColumnIndex("cash"))).movePointLeft(2);
			zarobek_netto=zarobek_netto.add(cena_bigdec_real);
			zarobek_payment=zarobek_payment.add(cena_field_bigdec);
			epsons3+=String.format("%1$3d. ", y_counter)
					+ String.format("%1$-20s",(c.getString(c.getColumnIndex("doc_type")).trim()+" "+c.getString(c.getColumnIndex("invoice_no")).trim()))+"|"
					+ String.format("%1$te-%1$tm-%1$tY", orderdate)+"|"
					+ String.format("%1$14s", String.format("%1$9.2f",cena_bigdec_real))+"|";


			// A zero or negative cash amount leaves the payment column blank but keeps its width,
			// so later columns stay aligned.
			if(cena_field_bigdec.compareTo(BigDecimal.ZERO)>0){
				epsons3=epsons3 + String.format("%1$13s", String.format("%1$9.2f",cena_field_bigdec))+"|";
			}else{
				epsons3=epsons3 + String.format("%1$13s", " ")+"|";
			}

			epsons3=epsons3+String.format("%1$-30s", c.getString(c.getColumnIndex("short_name")).trim())+separators;
			y_counter++;
			c.moveToNext();
		}
		c.close();

		epsons3=epsons3+RIpager2+separators;
		// 37 is the width of the number, document and date columns (5 + 20 + 1 + 10 + 1), so the
		// totals fall under the value and payment columns.
		epsons3=epsons3 + String.format("%1$37s", "RAZEM:");
		epsons3=epsons3+ String.format("%1$14s", String.format("%1$9.2f",zarobek_netto))+"|";
		epsons3=epsons3+ String.format("%1$13s", String.format("%1$9.2f",zarobek_payment))+separators;
		epsons3=epsons3+" "+separators;



		epsons3=epsons3+RIpager1+separators;
		epsons3=epsons3+RItitle2+separators;
		epsons3=epsons3+RIpager2+separators;


		//Budowanie wplat
		squery="SELECT *" +
				" FROM payments " +
				" where payment_date between ? AND ? and doc_type = 'KP' ";
		c = db.rawQuery(squery, new String[]{datefrom_s,dateto_s});
		c.moveToFirst();
		orderdate = new Date();
		y_counter=1;
		while(c.isAfterLast() == false) {
			orderdate = new Date(c.getLong(c.getColumnIndex("payment_date"))*1000);
			// zarobek_netto is reused here for the current payment amount. The order total it held
			// was already printed above.
			zarobek_netto= new BigDecimal(c.getLong(c.getColumnIndex("cash"))).movePointLeft(2);
			sum_payout=sum_payout.add(zarobek_netto);
			epsons3+=String.format("%1$3d. ", y_counter)
					+ String.format("%1$-20s",(c.getString(c.getColumnIndex("doc_type")).trim()+" "+c.getString(c.getColumnIndex("invoice_no")).trim()))+"|"
					+ String.format("%1$te-%1$tm-%1$tY", orderdate)+"|"
					+ String.format("%1$14s", ("za "+c.getString(c.getColumnIndex("doc_num"))))+"|";

			epsons3=epsons3 + String.format("%1$13s", String.format("%1$9.2f",zarobek_netto))+"|";

			epsons3=epsons3+String.format("%1$-30s", c.getString(c.getColumnIndex("payer_name")).trim())+separators;
			y_counter++;
			c.moveToNext();
		}
		c.close();

		epsons3=epsons3+RIpager2+separators;
		// 51 adds the 14-character "za" column to the 37 used above, so the total sits under the
		// payment column.
		epsons3=epsons3 + String.format("%1$51s", "RAZEM:");
		epsons3=epsons3+"|"+ String.format("%1$13s", String.format("%1$9.2f",sum_payout))+separators;
		epsons3=epsons3 + String.format("%1$51s", "OGÓŁEM GOTÓWKA:");
		// Total cash is the KP payments plus the cash taken on the orders in the first section.
		epsons3=epsons3+"|"+ String.format("%1$13s", String.format("%1$9.2f",sum_payout.add(zarobek_payment)))+separators;
		epsons3=epsons3+" "+separators;

		//Budowanie sygnatur i stopki
		epsons3=epsons3+(PreferencesManager.INSTANCE.getPrintSign(context)+"        ..................       ")+separators;

		return epsons3.replaceAll(" ", nbsp);

	}




}
