/*
 * Formats orders, cash receipts and period reports as fixed-width text for line printers, as PDF
 * pages, and as a tab-separated fiscal command stream. The order printers pick a title from the
 * document type codes and print seller, customer and payer blocks. They then print position rows,
 * a per-rate tax breakdown and a payment footer. Positions are fed into the static cVat
 * accumulator, which each order document recreates before its loop and reads back for the
 * breakdown. The report builders read integer-scaled totals straight from SQLite. The text
 * builders finish by replacing every space with a filler string supplied by the caller.
 */
package com.galberio.provdroid.helpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;
import com.galberio.provdroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;
import com.galberio.provdroid.core.Constants;
import com.galberio.provdroid.core.managers.InvoiceManager;
import com.galberio.provdroid.core.managers.PermissionManager;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.model.Order;
import com.galberio.provdroid.model.OrderPosition;
import com.galberio.provdroid.model.OrderView;
import com.galberio.provdroid.model.Payment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Printer helper class.
 *
 * Static helper that renders an Order as one fixed-width text block. Every row format below pads
 * to the same column widths as the header strings, so widening a field means changing the matching
 * header as well.
 *
 * Builds one order as a fixed-width text document for a line printer, with columns aligned by
 * padding each field to the width of the header captions.
 *
 * Builds fixed-width 80-column document text. The VAT accumulator is a static field, recreated at
 * the start of each printToFileFT call.
 */
public class PrinterHelper {

	/**
	 * Header pairs: "a" is the plain layout, "b" adds a discount column, "c" is used for DD
	 * documents. Each second line has a "B" variant that swaps the net and gross captions for the
	 * gross layout.
	 *
	 * Column headers for the position table. A data row is ordinal 5, EAN 13+1, name 40+1,
	 * quantity 6, unit 4, price and discount 16, then 9, 10, 6, 10 and 10, which is 131 characters
	 * against the 132-character separators. Any width change here must be matched in the row
	 * formats, and the reverse. The "a" pair is used when the second character of the print
	 * setting is not '1', the "b" pair with its discount column when it is, and the "B" variants
	 * for gross-based documents.
	 */
	private static String Iatitle =  
	"      Kod kreskowy                                                        ~Cena         Cena     Wartość   PODATEK-VAT     Wartość ";
			      
	private static String Iatitle2 = 
   	"lp.   Symbol PKWiU        Wyszczególnienie                  Ilość  JM      brutto       bez pod.  bez pod   %       kwota   z podat.";
	private static String Iatitle2B =
   	"lp.   Symbol PKWiU        Wyszczególnienie                  Ilość  JM      brutto        z pod.    z pod    %       kwota bez podat.";

	private static String Ibtitle = 
	"      Kod kreskowy                                                      Cena     Rabat   Cena z   Wartość   PODATEK-VAT     Wartość ";
	
	private static String Ibtitle2 = 
	"lp.   Symbol PKWiU        Wyszczególnienie                  Ilość  JM  bez pod.   /%/   rabatem   bez pod   %       kwota   z podat.";
	private static String Ibtitle2B =
	"lp.   Symbol PKWiU        Wyszczególnienie                  Ilość  JM  brutto     /%/   rabatem    z pod    %       kwota bez podat.";

	private static String Ictitle =  
	"      Kod kreskowy                                                      Cena     Wartość   VAT      Cena        Cena        Wartość ";
			      
	private static String Ictitle2 = 
	"lp.   Symbol PKWiU        Wyszczególnienie                  Ilość  JM  bez pod.  bez pod    %    det. NETTO  det.BRUTTO   det.BRUTTO";
	private static String Ictitle2B =
   	"lp.   Symbol PKWiU        Wyszczególnienie                  Ilość  JM  z pod.     z pod     %    det.BRUTTO  det. NETTO   det.BRUTTO";
	
	/**
	 * The D, E and F caption sets serve printToFileFW, and D and E also serve printToPdfW. D is
	 * the plain layout with a wider name column, E adds price and discount columns, and F is used
	 * only for delivery (DD) documents in printToFileFW. Their B lines follow the same
	 * gross-layout rule as the A, B and C sets.
	 */
	private static String Idtitle =  
	"       Kod EAN                                                                                Cena    Wartość  PODATEK-VAT  Wartość ";
	private static String Idtitle2 = 
	"lp.  Symbol PKWiU        Wyszczególnienie                                         Ilość JM   bez pod.  bez pod %    kwota   z podat.";
	private static String Idtitle2B =
	"lp.  Symbol PKWiU        Wyszczególnienie                                         Ilość JM    z pod.   z pod   %    kwota bez podat.";

	private static String Ietitle =  
	"       Kod EAN                                                                    Cena  Rabat Cena z  Wartość  PODATEK-VAT  Wartość ";
	private static String Ietitle2 = 
	"lp.  Symbol PKWiU        Wyszczególnienie                               Ilość JM bez pod /%/ rabatem  bez pod  %     kwota  z podat.";
 
	private static String Ietitle2B =
	"lp.  Symbol PKWiU        Wyszczególnienie                               Ilość JM brutto  /%/ rabatem   z pod   %     kwota  bez pod.";
	
	private static String Iftitle =  
	"        Kod EAN                                                         Cena     Wartość   VAT      Cena        Cena        Wartość ";
	private static String Iftitle2 = 
	"lp.   Symbol PKWiU       Wyszczególnienie                   Ilość  JM  bez pod.  bez pod    %    det. NETTO  det.BRUTTO   det.BRUTTO";
	private static String Iftitle2B =
	"lp.   Symbol PKWiU       Wyszczególnienie                   Ilość  JM  z pod.     z pod     %    det.BRUTTO  det. NETTO   det.BRUTTO";
	
	/**
	 * Separator lines: "=" frames the header and the table end, "-" sits under the column
	 * captions.
	 *
	 * Rule lines are 132 characters wide, the full width of the widest header.
	 */
	private static String Ipager1 = 
	"====================================================================================================================================";
	private static String Ipager2 =
	"------------------------------------------------------------------------------------------------------------------------------------";
	
	/**
	 * The KP rules and caption frame the single-row table of the cash receipt built by
	 * printToFileKP.
	 */
	private static String KPpager1 = 
		"===============================================================================";
		private static String KPpager2 =
		"-------------------------------------------------------------------------------";
		
		private static String KPtitle2 = 
	  	"lp.                    Dotyczy                                  Kasa-Winien";
		/**
		 * The P set frames the quantity-only table of printToFileFP. On documents whose type
		 * contains ZW, the Z captions replace both the heading line and the name-column caption.
		 */
		private static String Ppager1 = 
		"================================================================";
		private static String Ppager2 =
		"----------------------------------------------------------------";
		private static String Ptitle = 
		"                                                Dostawa         ";  
		private static String Ptitle2 = 
	  	"lp. Wyszczególnienie                         Ilość  JM          ";
		
		private static String Ptitle2Z = 
	  	"lp. Opakowanie                               Ilość  JM          ";
		private static String PtitleZ =  
		"                                                 Zwrot          ";

		
		/**
		 * The RI set frames the two tables of the wide sales report built by
		 * printToFileFI(context, dates, ...). RItitle1 heads the order table and RItitle2 heads
		 * the KP payment table.
		 */
		private static String RIpager1 = 
			"===================================================================================================";
		private static String RIpager2 =
			"---------------------------------------------------------------------------------------------------";
		private static String RItitle2 = 
			"lp.|      numer KP       |   Data   | Tytułem      |  Wpłata     |  Kontrahent                     " ;
		private static String RItitle1 = 
			"lp.|      Dokument       |   Data   |   Wartość    |    Wpłata   |  Kontrahent                     " ;

		/**
		 * The RT set frames the same two tables in the narrower sales report built by
		 * printToFileFT(context, dates, ...). Its column widths are set by DokColSize,
		 * KwotaColSize and KontrColSize.
		 */
		private static String RTpager1 = 
			"================================================================================";
		private static String RTpager2 =
			"--------------------------------------------------------------------------------";
		private static String RTtitle2 = 
			"lp.|   numer KP    |   Data   | Tytułem      |  Wpłata |  Kontrahent           " ;
		private static String RTtitle1 = 
			"lp.|   Dokument    |   Data   | Wartość |  Wpłata |   Kontrahent               " ;

		/**
		 * The SM set frames the stock report built by printToFileFT(context, Dokument, ...).
		 */
		private static String SMpager1 = 
			"================================================================================";
		private static String SMpager2 =
			"--------------------------------------------------------------------------------";
		private static String SMtitle1 = 
			"lp.|   Towar                       |  cena   |  Ilość  |  Wartość    |   Uwagi  " ;

		/**
		 * The T set frames the order document built by printToFileFT(ctx, order, ...). The W
		 * captions replace Ttitle and Ttitle2 when VisiBack is on, adding columns for the returned
		 * quantity and its value.
		 */
		private static String Tpager1 = 
			"================================================================================";
		private static String Tpager2 =
			"--------------------------------------------------------------------------------";
		private static String Ttitle2 = 
	  	"lp. Wyszczególnienie              Ilość  JM bez pod  bez pod %   kwota  z podat" ;
		private static String Ttitle2B = 
	  	"lp. Wyszczególnienie              Ilość  JM  z pod    BRUTTO %   kwota   NETTO ";
		private static String Ttitle2W = 
	  	"lp. Nazwa                         Ilość  JM  z pod    BRUTTO %   Ilość   BRUTTO";
		private static String TtitleW =  
		"                                 Dostawa     Cena    Wartość VAT Zwrot  Wartość";
		private static String Ttitle = "                                             Cena    Wartość POD-VAT    Wartość";
		
	/**
	 * Holds the date of the report row being formatted. The report loops reset it before each
	 * cursor and reassign it for every row, so it has no meaning between calls.
	 */
	private static Date orderdate;
	/**
	 * Per-document VAT accumulator, shared by all calls because it is static. It is replaced at
	 * the start of each call.
	 *
	 * Replaced at the start of every call, so the tax summary only ever reflects the order being
	 * printed.
	 *
	 * Per-rate totals of the printout in progress. They are reset before the position loop and
	 * read back by the VAT breakdown. Calls must not overlap, as they all share this one field.
	 *
	 * Shared by all calls. Each report or receipt replaces it with a new cVat before adding to it.
	 */
	private static cVat vat; 

	
	/**
	 * Spells an int in Polish words by taking decimal digits from the right and prepending words,
	 * so the result grows to the left. A negative input is negated first, and zero returns "zero".
	 * Any other result starts and ends with a space. A group of three zero digits gets no scale
	 * word, so 1000000 yields " jeden mln. ". Money is printed with two calls: one for the whole
	 * złoty and one for value × 100 modulo 100, the grosz.
	 */
	public static String intToPolishString(int liczba) {

	      String[] jednosci = { "", " jeden", " dwa", " trzy", " cztery", " pięć", " sześć", " siedem", " osiem",
	              " dziewięć"
	      };

	      String[] nascie = { " dziesięć", " jedenaście", " dwanaście", " trzynaście", " czternaście", " pietnaście",
	              " szesnaście", " siedemnaście", " osiemnaście", " dziewiętnaście"
	      };

	      String[] dziesiatki = { "", " dziesięć", " dwadzieścia", " trzydzieści", " czterdzieści", " pięćdziesiąt",
	              " sześćdziesiąt", " siedemdziesiąt", " osiemdziesiąt", " dziewięćdziesiąt"
	      };

	      String[] setki = { "", " sto", " dwieście", " trzysta", " czterysta", " pięćset", " sześćset", " siedemset",
	              " osiemset", " dziewięćset"
	      };

	      // Scale words by group of three digits: index 0 is the units group and has none, 1 is
	      // thousands, 2 millions, 3 billions. An int has at most ten digits, so indekstysiacy
	      // never gets past 3.
	      String[] tysiace = { "", " tys.", " mln.", " mld.", " bln.", " bld." };

	      if (liczba < 0) {
	          liczba = -liczba;
	      }

	      // position of the digit within its group of three: 0 = units, 1 = tens, 2 = hundreds
	      int pozycja = 0;
	      // Non-zero values start from a single space, which ends up as the trailing space of the
	      // result.
	      String liczbaslownie = (liczba == 0) ? "zero" : " ";
	      int indekstysiacy = 0;
	      while (liczba > 0) {
	          int cyfra = liczba % 10;
	          liczba /= 10;
	          // At the units digit the scale word is added only when the group is not all zeros.
	          // liczba has already dropped this digit, so liczba % 100 holds the same group's tens
	          // and hundreds digits, and cyfra holds its units.
	          if (pozycja == 0 && ((liczba % 100) != 0 || cyfra != 0)) {
	              liczbaslownie = tysiace[indekstysiacy] + liczbaslownie;
	          }
	          // When the tens digit still waiting in liczba is 1, the units word is skipped here
	          // so the teens branch below can spell both digits as one word.
	          if (pozycja == 0 && (liczba % 10) != 1) {
	              liczbaslownie = jednosci[cyfra] + liczbaslownie;
	          }
	          // Trace for 1215. First, 5 with tens digit 1 gives " pietnaście " and jumps to the
	          // hundreds. Next, 2 gives " dwieście" and closes the group. Last, 1 gets " tys." and
	          // then " jeden", giving " jeden tys. dwieście pietnaście ".
	          if (pozycja == 0 && (liczba % 10) == 1) {
	              // 10..19: the tens digit is consumed together with the units
	              liczbaslownie = nascie[cyfra] + liczbaslownie;
	              // Dropping the tens digit and adding 2 to pozycja makes the next digit read the
	              // hundreds. continue skips the pozycja++ at the end of the loop, which would
	              // otherwise move it one step too far.
	              liczba /= 10;
	              pozycja += 2;
	              continue;
	          }
	          if (pozycja == 1) {
	              liczbaslownie = dziesiatki[cyfra] + liczbaslownie;
	          }
	          // After the hundreds digit the group is complete. pozycja is set to -1 so that the
	          // increment at the end of the loop brings it back to 0 for the next group's units.
	          if (pozycja == 2) {
	              liczbaslownie = setki[cyfra] + liczbaslownie;
	              indekstysiacy++;
	              pozycja = -1;
	          }
	          pozycja++;
	      }

	      return liczbaslownie;
	  }

    /**
     * Builds the wide text of an invoice, WZ, delivery (DD) or receipt document, or an order
     * printout when van selling is not permitted. nl ends each line and boldon/boldoff wrap the
     * title and value lines. nbsp replaces every space at the end. If tyt contains "PA", the
     * document is retitled as a receipt. Preferences such as BruttoAll are read again at every
     * use, so a setting change during the call would split the layout.
     */
    public static String printToFileFI(Context context, Order order, String nl, String boldon, String boldoff, String nbsp, String tyt) {

        String printer, tytul = "";

        // %te prints the day without zero padding, %tm the month as two digits and %tY four
        // digits. The line is therefore one character shorter on days 1 to 9.
        printer = "    Sprzedawca:                                                     Data wystawienia: " + String.format("%1$te-%1$tm-%1$tY", order.getOrderDate()) + nl;
        printer = printer + InvoiceManager.INSTANCE.getNaglowek1(context) + " " + nl;
        printer = printer + InvoiceManager.INSTANCE.getNaglowek2(context) + " " + nl;
        printer = printer + InvoiceManager.INSTANCE.getNaglowek3(context) + " " + nl;
        printer = printer + InvoiceManager.INSTANCE.getNaglowek4(context) + " " + nl;
        if (!InvoiceManager.INSTANCE.getNaglowek5(context).trim().equals("")) printer = printer + InvoiceManager.INSTANCE.getNaglowek5(context) + " " + nl;
        if (!InvoiceManager.INSTANCE.getNaglowek6(context).trim().equals("")) printer = printer + InvoiceManager.INSTANCE.getNaglowek6(context) + " " + nl;
        // The ifs are not chained with else, so the last matching code wins. A type containing
        // both FA and PA gets the receipt-invoice title, and tyt containing PA overrides every
        // other title. A type that matches no code leaves the title empty, and only the invoice
        // number is missing from the header.
        if (PermissionManager.INSTANCE.canVanselling(context)) {
            if (order.getDocumentType().contains("FA")) tytul = "FAKTURA VAT " + order.getInvoiceNo();
            if (order.getDocumentType().contains("WZ")) tytul = "Dokument WZ  " + order.getInvoiceNo();
            if (order.getDocumentType().contains("DD")) tytul = "Dokument Dostawy  " + order.getInvoiceNo();
            if (order.getDocumentType().contains("PA")) tytul = "FAKTURA DO PARAGONU: " + order.getInvoiceNo();
            if (tyt.contains("PA")) tytul = "PARAGON: " + order.getInvoiceNo();
        } else {
            // Without van-selling permission, each document kind is printed as an order for that
            // kind. tyt is not consulted in this branch, so a receipt request still prints the
            // order title.
            if (order.getDocumentType().contains("FA")) tytul = "ZAM\u00D3WIENIE do FV " + order.getInvoiceNo();
            if (order.getDocumentType().contains("WZ")) tytul = "ZAM\u00D3WIENIE do WZ  " + order.getInvoiceNo();
            if (order.getDocumentType().contains("DD")) tytul = "ZAM\u00D3WIENIE do DD  " + order.getInvoiceNo();
            if (order.getDocumentType().contains("PA")) tytul = "ZAM\u00D3WIENIE do PA " + order.getInvoiceNo();
        }
        printer += "                                                  " + boldon + tytul + boldoff + nl;
        printer += nl;

        // A trimmed customer postcode of six dots switches to one combined recipient block that
        // prints the order description. The two address columns are not printed in that case.
        if (order.getCustomer().getPostcode().trim().equals("......")) {
            printer = printer + "   Odbiorca/Nabywca/P\u0142atnik:  " + nl;
            printer = printer + " " + order.getDescription().trim() + nl;
            printer = printer + " " + nl;
        } else {
            // Customer and payer share each line: three spaces, the customer text padded to 66,
            // then the payer text padded to 65. Padding never truncates, so a customer field
            // longer than 66 characters pushes the payer column to the right on that line.
            printer = printer + "   Odbiorca:               NIP:" + String.format("%1$-13s", order.getCustomer().getNip().trim()) + "                         Nabywca/P\u0142atnik:                 NIP:" + String.format("%1$-13s", order.getPayer().getNip().trim()) + nl;
            printer = printer + "   " + String.format("%1$-66s", order.getCustomer().getName1().trim()) + String.format("%1$-65s", order.getPayer().getName1().trim()) + nl;
            printer = printer + "   " + String.format("%1$-66s", order.getCustomer().getName2().trim()) + String.format("%1$-65s", order.getPayer().getName2().trim()) + nl;
            printer = printer + "   " + String.format("%1$-66s", (order.getCustomer().getPostcode() + " " + order.getCustomer().getCity(context))) + String.format("%1$-65s", (order.getPayer().getPostcode() + " " + order.getPayer().getCity(context))) + nl;
            printer = printer + "   " + String.format("%1$-66s", order.getCustomer().getAddress().trim()) + String.format("%1$-65s", order.getPayer().getAddress().trim()) + nl;
            // Only the customer has an extra line; the payer column has no counterpart, so the
            // line carries customer text alone.
            if (order.getCustomer().getExtraline().trim().length() > 0) {
                printer = printer + "   " + String.format("%1$-66s", order.getCustomer().getExtraline().trim()) + nl;
            }
            printer = printer + " " + nl;
        }
        printer = printer + Ipager1 + nl;

        // Ten spaces are appended so that charAt(1) cannot throw when the setting is empty or one
        // character long. A missing second character reads as a space, which selects the plain
        // layout.
        String odrysowka = PreferencesManager.INSTANCE.getPrintCP(context) + "          ";
        // Delivery documents always use the C captions. Other types use the B captions (with a
        // discount column) when the setting's second character is '1', and the A captions
        // otherwise. Within each set, the B-suffixed line is chosen for receipts or when BruttoAll
        // is on, matching the value columns the rows print below.
        if (order.getDocumentType().contains("DD")) {
            printer += Ictitle + nl;
            if (!order.getDocumentType().contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(context))
                printer += Ictitle2 + nl;
            else printer += Ictitle2B + nl;
        } else if (odrysowka.charAt(1) == '1') {
            printer += Ibtitle + nl;
            if (!order.getDocumentType().contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(context))
                printer += Ibtitle2 + nl;
            else printer += Ibtitle2B + nl;
        } else {
            printer += Iatitle + nl;
            if (!order.getDocumentType().contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(context))
                printer += Iatitle2 + nl;
            else printer += Iatitle2B + nl;
        }

        printer = printer + Ipager2 + nl;
        int licznik = 1;
        vat = new cVat();

        // Each position prints one row plus an optional continuation row. licznik numbers every
        // position, exempt or not, so the numbers match the order of getOrderPositions().
        for (OrderPosition op : order.getOrderPositions()) {
            // spoint is reset for each position. Delivery rows never change it, so for them the
            // continuation check below measures the whole name.
            int spoint = 0;
            if (order.getDocumentType().contains("DD")) {
                // compareTo(ZERO) != -1 means the rate is zero or positive. A negative rate marks
                // an exempt position, printed as ZW with no tax and kept apart in the breakdown.
                if (op.getVat().compareTo(BigDecimal.ZERO) != -1) {
                    printer += String.format("%1$3d. ", licznik);
                    printer += String.format("%1$-20s", op.getProduct().getClassification().trim()) + " ";
                    printer += String.format("%1$-30s", op.getProduct().getName().trim()) + " ";
                    // The quantity is formatted with two decimals inside a 9-wide field, and the
                    // unit is right-aligned in 4 columns. The row starts with the classification
                    // (20) and a 30-character name instead of the EAN.
                    printer += String.format("%1$9s", String.format("%1$6.2f", op.getQuantity())) + String.format("%1$4s", op.getProduct().getUnit());
                    // In gross mode, delivery rows print the fiscal price, gross value, rate, and
                    // a net value computed as gross minus gross-based tax. In net mode they print
                    // list price, net value and rate, followed by three retail columns.
                    if (PreferencesManager.INSTANCE.getBruttoAll(context)) {
                        printer += String.format("%1$9s", String.format("%1$7.2f", op.getPriceFiscal()));
                        printer += String.format("%1$10s", String.format("%1$8.2f", op.getCostWithTaxB()));
                        printer += String.format("%1$6s", String.format("%1$4.2f", op.getVat()));
                        printer += String.format("%1$10s", String.format("%1$8.2f", (op.getCostWithTaxB().subtract(op.getTaxB(context)))));
                        printer += nl;
                    } else {
                        // c3 is price1 × (BD_100 + vat) / BD_100, rounded half-up to two decimals.
                        // It is printed as the retail gross unit price next to price1, the retail
                        // net unit price.
                        BigDecimal c3 = op.getProduct().getPrice1().multiply(Constants.BD_100.add(op.getVat())).divide(Constants.BD_100).setScale(2, BigDecimal.ROUND_HALF_UP);
                        printer += String.format("%1$9s", String.format("%1$7.2f", op.getPrice()));
                        printer += String.format("%1$10s", String.format("%1$8.2f", op.getPrice().multiply(op.getQuantity())));
                        printer += String.format("%1$6s", String.format("%1$4.2f", op.getVat()));
                        printer += String.format("%1$12s", String.format("%1$8.2f", op.getProduct().getPrice1()));
                        printer += String.format("%1$12s", String.format("%1$8.2f", c3)); //cena brutto jw.
                        // The retail line value multiplies c3 by quantity without rounding. %8.2f
                        // rounds it half-up for display only, so nothing stored changes.
                        printer += String.format("%1$12s", String.format("%1$8.2f", c3.multiply(op.getQuantity()))); //warto\u015b\u0107 brutto
                        printer += nl;
                    }
                } else {
                    // Exempt delivery rows mirror the taxed ones, but print ZW as the rate and
                    // reuse the net amounts in the gross retail columns, since no tax is added.
                    printer += String.format("%1$3d. ", licznik);
                    printer += String.format("%1$-20s", op.getProduct().getClassification().trim()) + " ";
                    printer += String.format("%1$-30s", op.getProduct().getName().trim()) + " ";
                    printer += String.format("%1$9s", String.format("%1$6.2f", op.getQuantity())) + String.format("%1$4s", op.getProduct().getUnit());
                    if (PreferencesManager.INSTANCE.getBruttoAll(context)) {
                        printer += String.format("%1$9s", String.format("%1$7.2f", op.getPriceFiscal()));
                        printer += String.format("%1$10s", String.format("%1$8.2f", op.getCostWithTaxB()));
                        printer += String.format("%1$6s", "ZW");
                        printer += String.format("%1$10s", String.format("%1$8.2f", op.getCostWithTaxB()));
                        printer += nl;
                    } else {
                        printer += String.format("%1$9s", String.format("%1$7.2f", op.getPrice()));
                        printer += String.format("%1$10s", String.format("%1$8.2f", op.getPrice().multiply(op.getQuantity())));
                        printer += String.format("%1$6s", "ZW");
                        printer += String.format("%1$12s", String.format("%1$8.2f", op.getProduct().getPrice1()));
                        printer += String.format("%1$12s", String.format("%1$8.2f", op.getProduct().getPrice1()));
                        printer += String.format("%1$12s", String.format("%1$8.2f", op.getProduct().getPrice1().multiply(op.getQuantity())));
                        printer += nl;
                    }
                }
            } else {
                // Non-delivery rows start with the number in 5 columns and the EAN padded to 13
                // plus a space, then the name.
                printer += String.format("%1$3d. ", licznik);
                printer += String.format("%1$-13s", op.getProduct().getEan().trim()) + " ";
                // indexOf returns -1 when the name has no newline, which makes spoint 0. Otherwise
                // only the text after the first line break is printed, trimmed and cut at 40
                // characters.
                spoint = op.getProduct().getName().indexOf("\n") + 1;
                if (op.getProduct().getName().substring(spoint).trim().length() > 40)
                    printer += String.format("%1$-40s", op.getProduct().getName().substring(spoint).trim().substring(0, 40)) + " ";
                else printer += String.format("%1$-40s", op.getProduct().getName().substring(spoint).trim()) + " ";
                // %6.2f follows the default locale. With a decimal comma, "3,00" shrinks to "3"
                // while "2,50" stays; with a dot separator nothing is stripped. The outer %6s pads
                // but never truncates.
                printer += String.format("%1$6s", String.format("%1$6.2f", op.getQuantity()).replace(",00", "")) + String.format("%1$4s", op.getProduct().getUnit());

                if (op.getVat().compareTo(BigDecimal.ZERO) != -1) {

                    // The net layout applies to documents that are not receipts while BruttoAll is
                    // off. Every other case takes the gross layout in the else branch.
                    if (!order.getDocumentType().contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(context)) {
                        // The discount layout prints the list price and discount percent in 9 + 7
                        // columns. The plain layout prints a gross unit price (line gross /
                        // quantity, half-up to cents, or 0 for a zero quantity so the division
                        // cannot throw) in 10 columns, then six spaces, filling the same 16.
                        if (odrysowka.charAt(1) == '1') {
                            printer += String.format("%1$9s", String.format("%1$7.2f", op.getPrice())); // cena netto
                            printer += String.format("%1$7s", String.format("%1$5.2f", op.getDiscount())); //%    rabatu
                        } else
                            printer += String.format("%1$10s", String.format("%1$7.2f", op.getQuantity().compareTo(BigDecimal.ZERO) != 0 ? op.getCostWithTax().divide(op.getQuantity(), 2, BigDecimal.ROUND_HALF_UP) : BigDecimal.ZERO)) + "      ";
                        // Next come the price after discount, net line value, rate with ",00"
                        // stripped (23,00 becomes 23), tax amount and gross line value, in widths
                        // 9, 10, 6, 10 and 10.
                        printer += String.format("%1$9s", String.format("%1$7.2f", op.getPriceReal())); //cena rabatem
                        printer += String.format("%1$10s", String.format("%1$8.2f", op.getCostWithoutTax()));
                        printer += String.format("%1$6s", String.format("%1$4.2f", op.getVat()).replace(",00", ""));
                        printer += String.format("%1$10s", String.format("%1$8.2f", op.getTax()));  //kwota vat
                        printer += String.format("%1$10s", String.format("%1$8.2f", op.getCostWithTax())); //warto\u015b\u0107 brutto
                        printer += nl;
                    } else {
                        // In the gross layout the price columns show the fiscal price, the
                        // discount column a fixed 0,00, and the tax comes from getTaxB(context),
                        // which derives it from gross.
                        if (odrysowka.charAt(1) == '1') {
                            printer += String.format("%1$9s", String.format("%1$7.2f", op.getPriceFiscal()));
                            printer += String.format("%1$7s", String.format("%1$5.2f", BigDecimal.ZERO)); //%    rabatu
                        } else
                            printer += String.format("%1$10s", String.format("%1$7.2f", op.getPriceFiscal())) + "      ";

                        printer += String.format("%1$9s", String.format("%1$7.2f", op.getPriceFiscal()));
                        printer += String.format("%1$10s", String.format("%1$8.2f", op.getCostWithTaxB()));
                        printer += String.format("%1$6s", String.format("%1$4.2f", op.getVat()).replace(",00", ""));
                        printer += String.format("%1$10s", String.format("%1$8.2f", op.getTaxB(context)));  //kwota vat
                        // The last column holds net, obtained as gross line value minus its
                        // gross-based tax, so net is derived rather than taken from the position.
                        printer += String.format("%1$10s", String.format("%1$8.2f", op.getCostWithTaxB().subtract(op.getTaxB(context)))); //warto\u015b\u0107 bez vat
                        printer += nl;
                    }
                } else { //ZW
                    // Exempt rows keep the EAN/40 prefix appended above; only the value columns
                    // differ.
                    if (!order.getDocumentType().contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(context)) {
                        // Exempt rows in net mode show the price after discount in the plain price
                        // column, tax 0,00 and the net value again in the final column.
                        if (odrysowka.charAt(1) == '1') {
                            printer += String.format("%1$9s", String.format("%1$7.2f", op.getPrice())); // cena netto
                            printer += String.format("%1$7s", String.format("%1$5.2f", op.getDiscount())); //%    rabatu
                        } else
                            printer += String.format("%1$10s", String.format("%1$7.2f", op.getPriceReal())) + "      ";
                        printer += String.format("%1$9s", String.format("%1$7.2f", op.getPriceReal()));
                        printer += String.format("%1$10s", String.format("%1$8.2f", op.getCostWithoutTax()));
                        printer += String.format("%1$6s", "ZW");
                        printer += String.format("%1$10s", String.format("%1$8.2f", BigDecimal.ZERO));  //kwota vat
                        printer += String.format("%1$10s", String.format("%1$8.2f", op.getCostWithoutTax()));
                        printer += nl;
                    } else {
                        // Exempt rows in gross mode print the fiscal price and gross value, ZW,
                        // zero tax, and the gross value again, since nothing is deducted.
                        if (odrysowka.charAt(1) == '1') {
                            printer += String.format("%1$9s", String.format("%1$7.2f", op.getPriceFiscal()));
                            printer += String.format("%1$7s", String.format("%1$5.2f", BigDecimal.ZERO)); //%    rabatu
                        } else
                            printer += String.format("%1$10s", String.format("%1$7.2f", op.getPriceFiscal())) + "      ";

                        printer += String.format("%1$9s", String.format("%1$7.2f", op.getPriceFiscal()));
                        printer += String.format("%1$10s", String.format("%1$8.2f", op.getCostWithTaxB()));
                        printer += String.format("%1$6s", "ZW");
                        printer += String.format("%1$10s", String.format("%1$8.2f", BigDecimal.ZERO));  //kwota vat
                        printer += String.format("%1$10s", String.format("%1$8.2f", op.getCostWithTaxB()));
                        printer += nl;
                    }
                }
            }
            // A continuation row is added when the name was cut or a classification exists. It
            // holds a 5-character indent ("%-3s " applied to four spaces), the classification
            // padded to 13, and the rest of the name from character 40 on, padded to 30 but never
            // cut.
            if (op.getProduct().getName().substring(spoint).trim().length() > 40 || op.getProduct().getClassification().trim().length() > 0) {
                printer += String.format("%1$-3s ", "    ");
                printer += String.format("%1$-13s", op.getProduct().getClassification().trim()) + " ";
                if (op.getProduct().getName().substring(spoint).trim().length() > 40)
                    printer += String.format("%1$-30s", op.getProduct().getName().substring(spoint).trim().substring(40)) + " ";
                printer += nl;
            }

            // The accumulator receives net, rate, tax, gross and a gross reference value. Net
            // delivery documents feed price × quantity as net. Other net documents feed
            // costWithoutTax with priceRealB × quantity as the reference. Gross mode feeds fiscal
            // price × quantity, which drives the receipt-style breakdown.
            if (!order.getDocumentType().contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(context))
                if (order.getDocumentType().contains("DD"))
                    vat.add(op.getPrice().multiply(op.getQuantity()), op.getVat(), op.getTax(), op.getCostWithTax(), op.getPriceRealB().multiply(op.getQuantity()));
                else vat.add(op.getCostWithoutTax(), op.getVat(), op.getTax(), op.getCostWithTax(), op.getPriceRealB().multiply(op.getQuantity()));
            else vat.add(op.getCostWithoutTax(), op.getVat(), op.getTaxB(context), op.getCostWithTaxB(), op.getPriceFiscal().multiply(op.getQuantity()));
            licznik++;
        }
        printer = printer + Ipager1 + nl;

        // Totals across all rates. totBE, totTX and totBR come from the net-side lists, while
        // totTXB and totBRB come from the gross-side lists.
        BigDecimal totBE = BigDecimal.ZERO;
        BigDecimal totTX = totBE;
        BigDecimal totTXB = totBE;
        BigDecimal totBR = totBE;
        BigDecimal totBRB = totBE;
        for (int cxx = 0; cxx < vat.sam_vat.size(); cxx++) {
            totBE = totBE.add(vat.wartosc_bez_vat.get(cxx));
            totTX = totTX.add(vat.wartosc_vat.get(cxx));
            totTXB = totTXB.add(vat.wartosc_vatb.get(cxx));
            totBR = totBR.add(vat.wartosc_z_vat.get(cxx));
            totBRB = totBRB.add(vat.wartosc_od_br.get(cxx));
        }

        // With van-selling permission the document total, tax breakdown, payment lines and
        // signatures follow. Otherwise the order printout ends with a single net total line.
        if (PermissionManager.INSTANCE.canVanselling(context)) {
            if (order.getDocumentType().contains("DD")) {
                // Delivery documents in net mode take the total from the accumulator's net sum.
                // The other cases use the order's own net or gross total.
                if (!order.getDocumentType().contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(context))
                    printer += " Towary posiadaj\u0105 wymagane atesty                                       Razem:" + String.format("%1$11s", String.format("%1$9.2f", totBE)) + nl;
                else
                    printer += " Towary posiadaj\u0105 wymagane atesty                                       Razem:" + String.format("%1$11s", String.format("%1$9.2f", order.getPriceWithTaxB())) + nl;
            } else {
                if (!order.getDocumentType().contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(context))
                    printer += " Towary posiadaj\u0105 wymagane atesty                                                       Razem:" + String.format("%1$11s", String.format("%1$9.2f", order.getPriceWithoutTax())) + nl;
                else
                    printer += " Towary posiadaj\u0105 wymagane atesty                                                       Razem:" + String.format("%1$11s", String.format("%1$9.2f", order.getPriceWithTaxB())) + nl;
            }
            printer += "                                                                      __________Szczeg\u00F3\u0142owe rozliczenie podatku VAT___________" + nl;

            if (!order.getDocumentType().contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(context))
                printer += "                                                                      |Warto\u015B\u0107 bez VAT| VAT % |  Warto\u015B\u0107 VAT  | Warto\u015B\u0107 z VAT |" + nl;
            else
                printer += "                                                                      |Warto\u015B\u0107 z VAT  | VAT % |  Warto\u015B\u0107 VAT  |Warto\u015B\u0107 bez VAT|" + nl;

            // The breakdown makes two passes over the same rate list. This pass prints zero and
            // positive rates and the next prints only negative (exempt) ones, so exempt rows
            // always come last. Each pass keeps the order in which the rates first appeared.
            for (int cxx = 0; cxx < vat.sam_vat.size(); cxx++) {
                if (!order.getDocumentType().contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(context)) { // podatki dla FAktury
                    if (vat.sam_vat.get(cxx).compareTo(BigDecimal.ZERO) != -1) {
                        printer += "                                                                      |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_bez_vat.get(cxx))) + " | " + String.format("%1$3s", String.format("%1$2.0f", vat.sam_vat.get(cxx))) + "   |";
                        printer += String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_vat.get(cxx))) + " |";
                        printer += String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_z_vat.get(cxx))) + " |" + nl;
                    }
                } else { // dla paragonu
                    // In gross mode each row shows the summed gross, the rate, the tax derived
                    // from that gross, and gross minus tax as net.
                    if (vat.sam_vat.get(cxx).compareTo(BigDecimal.ZERO) != -1) {
                        printer += "                                                                      |" +
                                String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_od_br.get(cxx))) + //sumy
                                " | " + String.format("%1$3s", String.format("%1$2.0f", vat.sam_vat.get(cxx))) + "   |"; // vat%
                        printer += String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_vatb.get(cxx))) + //total vat
                                " |" + String.format("%1$14s", String.format("%1$9.2f", (vat.wartosc_od_br.get(cxx).subtract(vat.wartosc_vatb.get(cxx))))) + " |" + nl; //suma bez vat
                    }
                }
            }
            for (int cxx = 0; cxx < vat.sam_vat.size(); cxx++) {
                if (!order.getDocumentType().contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(context)) { // podatki dla FAktury
                    if (vat.sam_vat.get(cxx).compareTo(BigDecimal.ZERO) == -1) {
                        printer += "                                                                      |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_bez_vat.get(cxx))) + " | " + String.format("%1$3s", "ZW") + "   |";
                        printer += String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_vat.get(cxx))) + " |";
                        printer += String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_z_vat.get(cxx))) + " |" + nl;
                    }
                } else {
                    if (vat.sam_vat.get(cxx).compareTo(BigDecimal.ZERO) == -1) {
                        // An exempt rate's gross sum appears in both value columns because its
                        // gross-based tax is always zero.
                        printer += "                                                                      |" +
                                String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_od_br.get(cxx))) + //sumy
                                " | " + String.format("%1$3s", "ZW") + "   |" //vat%
                                + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_vatb.get(cxx))) + //total vat
                                " |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_od_br.get(cxx))) + " |"
                                + nl;
                    }
                }
            }

            // The net total comes from the accumulator for delivery documents and from the order
            // for other net documents. Tax and gross totals come from the accumulator in both
            // cases.
            if (!order.getDocumentType().contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(context)) { //FAKTURA i ŻADEN PARAGON
                if (order.getDocumentType().contains("DD"))
                    printer += "                                                               Razem: |" + String.format("%1$14s", String.format("%1$9.2f", totBE)) + " |       |" + String.format("%1$14s", String.format("%1$9.2f", totTX)) + " |" + String.format("%1$14s", String.format("%1$9.2f", totBR)) + " |" + nl;
                else
                    printer += "                                                               Razem: |" + String.format("%1$14s", String.format("%1$9.2f", order.getPriceWithoutTax())) + " |       |" + String.format("%1$14s", String.format("%1$9.2f", totTX)) + " |" + String.format("%1$14s", String.format("%1$9.2f", totBR)) + " |" + nl;

            } else { //PARAGON
                // From here totBR carries the gross sum, so the document value, the amount in
                // words and the payment lines below all show gross.
                totBR = totBRB;
                printer += "                                                               Razem: |" + String.format("%1$14s", String.format("%1$9.2f", totBRB)) + //sumy brutto
                        " |       |" + String.format("%1$14s", String.format("%1$9.2f", totTXB)) + //suma vat
                        " |" + String.format("%1$14s", String.format("%1$9.2f", (totBRB.subtract(totTXB)))) + " |" + nl;
            }

            // Delivery documents print only their value. Invoices go on to the amount in words and
            // the payment status.
            if (order.getDocumentType().contains("DD"))
                printer += "                                                                                     " + boldon + "Warto\u015b\u0107 dokumentu:       " + String.format("%1$15s", String.format("%1$9.2f", totBR)) + boldoff + nl;
            else {
                printer += "                                                                                     " + boldon + "Warto\u015b\u0107 faktury:         " + String.format("%1$15s", String.format("%1$9.2f", totBR)) + boldoff + nl;
                // intValue drops the fraction, and value × 100 modulo 100 gives the grosz. 1215.40
                // gives " jeden tys. dwieście pietnaście " then zł, then " czterdzieści " then gr.
                // A whole amount spells its grosz as "zero".
                printer += "S\u0142ownie:" + intToPolishString(totBR.intValue()) + " z\u0142 " + intToPolishString(totBR.multiply(new BigDecimal(100)).intValue() % 100) + " gr" + nl;

                // A payment type starting with Z prints the whole value as paid in cash, together
                // with its words. charAt(0) requires a non-empty payment type.
                if (order.getPaymentType().charAt(0) == 'Z') {
                    printer += "                                                                                " + boldon + "Zap\u0142acono got\u00f3wk\u0105:            " + String.format("%1$15s", String.format("%1$9.2f", totBR)) + boldoff + nl;
                    printer += "Zap\u0142acono s\u0142ownie:" + intToPolishString(totBR.intValue()) + " z\u0142 " + intToPolishString(totBR.multiply(new BigDecimal(100)).intValue() % 100) + " gr" + nl;
                } else {
                    // For other payment types, a positive cash amount on the order is shown as
                    // paid. A remainder block follows unless cash equals the value exactly.
                    if(order.getCash().compareTo(BigDecimal.ZERO)>0) {
                        printer += "                                                                                " + boldon + "Zap\u0142acono got\u00f3wk\u0105:            " + String.format("%1$15s", String.format("%1$9.2f", order.getCash())) + boldoff + nl;
                        printer += "Zap\u0142acono s\u0142ownie:" + intToPolishString(order.getCash().intValue()) + " z\u0142 " + intToPolishString(order.getCash().multiply(new BigDecimal(100)).intValue() % 100) + " gr" + nl;
                    }
                    // compareTo ignores scale, so 100.0 and 100.00 count as equal and no remainder
                    // is printed. The remainder is value minus cash, for example 150.00 − 50.00 =
                    // 100.00, spelled out the same way as the total.
                    if(order.getCash().compareTo(totBR)!=0) {
                        printer += "                                                                                " + boldon + "Pozosta\u0142o do zap\u0142aty:         " + String.format("%1$15s", String.format("%1$9.2f", (totBR.subtract(order.getCash())))) + boldoff + nl;
                        printer += "Pozosta\u0142o do zap\u0142aty s\u0142ownie:" + intToPolishString(totBR.subtract(order.getCash()).intValue()) + " z\u0142 " + intToPolishString(totBR.subtract(order.getCash()).multiply(new BigDecimal(100)).intValue() % 100) + " gr" + nl;
                        printer += "                                                  Spos\u00f3b p\u0142atno\u015bci: ";
                        // A first letter P prints transfer as the payment method; any other letter
                        // prints cash. The due date uses the same date pattern as the header.
                        if (order.getPaymentType().charAt(0) == 'P') {
                            printer += "PRZELEWEM";
                        } else {
                            printer += "GOT\u00d3WK\u0104  ";
                        }
                        printer += "          TERMIN ZAP\u0141ATY:" + String.format("%1$te-%1$tm-%1$tY", order.getPaymentDate()) + nl;
                        printer += "Od dokument\u00f3w op\u0142aconych po terminie naliczamy ustawowe odsetki/    " + nl;
                    }
                }
            }
            // Signature area: the configured print signature is placed on the dotted line, and the
            // delivery date repeats the order date.
            printer += "Towary i opakowania po sprawdzeniu ilo\u015bci i jako\u015bci wraz z orygina\u0142em dokumentu odebra\u0142em-" + nl + " " + nl;
            printer += "Upowa\u017cniony do odbioru dokumentu                  Upowa\u017cniony do wystawiania dokumentu              Towar wyda\u0142:  ...............";
            printer += nl + " " + nl + "..................................                ";
            printer += PreferencesManager.INSTANCE.getPrintSign(context);
            printer += " " + nl;
            printer += "   (czytelny podpis odbiorcy)                                                             Data dostawy (wykonania us\u0142ugi): " + String.format("%1$te-%1$tm-%1$tY", order.getOrderDate()) + nl;
        } else {//NIE JEST TO FAKTURA/PARAGON - tylko zamowienie
            printer += "                                                                        Razem:" + String.format("%1$11s", String.format("%1$9.2f", order.getPriceWithoutTax())) + nl;
        }
        // replaceAll takes a regex and a replacement string. A '$' or '\' in nbsp is therefore
        // read as a group reference or an escape, not copied literally.
        return printer.replaceAll(" ", nbsp);
    }

    /**
     * Produces the same document as printToFileFI using the D, E and F caption sets. Names get 50
     * characters in the discount layout and 60 in the plain one, and the numeric columns are
     * narrower. crl ends lines, rB1/rB0 wrap the title and value lines, and code replaces spaces.
     * doc_type containing PA retitles the document as a receipt under van-selling permission.
     */
    public static String printToFileFW(Context context, Order order, String crl, String rB1, String rB0, String code, String doc_type)
    {
        String txt= "    Sprzedawca:                                                     Data wystawienia: "+String.format("%1$te-%1$tm-%1$tY",order.getOrderDate())+crl;
        txt+= InvoiceManager.INSTANCE.getNaglowek1(context) + " "+crl;
        txt+= InvoiceManager.INSTANCE.getNaglowek2(context) + " "+crl;
        txt+= InvoiceManager.INSTANCE.getNaglowek3(context) + " "+crl;
        txt+= InvoiceManager.INSTANCE.getNaglowek4(context) + " "+crl;
        if (!InvoiceManager.INSTANCE.getNaglowek5(context).trim().equals(""))
            txt+= InvoiceManager.INSTANCE.getNaglowek5(context) + " "+crl;
        if (!InvoiceManager.INSTANCE.getNaglowek6(context).trim().equals(""))
            txt+= InvoiceManager.INSTANCE.getNaglowek6(context) + " "+crl;
        String d1, d2;

        if (PermissionManager.INSTANCE.canVanselling(context))
        {
            // The ternary sets d1 to the FA title or to empty, so the later ifs only override it.
            // As in printToFileFI, the last matching code wins.
            d1 = order.getDocumentType().contains("FA") ? "FAKTURA VAT " + order.getInvoiceNo() : "";
            if (order.getDocumentType().contains("WZ")) d1 = "Dokument WZ  " + order.getInvoiceNo();
            if (order.getDocumentType().contains("DD")) d1 = "Dokument Dostawy  " + order.getInvoiceNo();
            if (order.getDocumentType().contains("PA")) d1 = "FAKTURA DO PARAGONU: " + order.getInvoiceNo();
            if (doc_type.contains("PA")) d1 = "PARAGON: " + order.getInvoiceNo();

        }
        else
        {
            d1 = order.getDocumentType().contains("FA") ? "ZAM\u00d3WIENIE do FV " + order.getInvoiceNo() : "";
            if (order.getDocumentType().contains("WZ")) d1 = "ZAM\u00d3WIENIE do WZ  " + order.getInvoiceNo();
            if (order.getDocumentType().contains("DD")) d1 = "ZAM\u00d3WIENIE do DD  " + order.getInvoiceNo();
            if (order.getDocumentType().contains("PA")) d1 = "ZAM\u00d3WIENIE do PA " + order.getInvoiceNo();
        }

        txt+= "                                                  " + rB1 + d1 + rB0 + crl + crl;
        // A six-dot postcode gives one combined block with the order description. Otherwise
        // customer and payer are printed in paired columns, as in printToFileFI.
        if (order.getCustomer().getPostcode().trim().equals("......"))
        {
            txt+="   Odbiorca/Nabywca/P\u0142atnik:  " + crl;
            txt+=" " + order.getDescription().trim() + crl;
        }
        else
        {
            d1 = "   Odbiorca:               NIP:" + String.format("%1$-13s",order.getCustomer().getNip().trim());
            d1 += "                         Nabywca/P\u0142atnik:                 NIP:" + String.format("%1$-13s",order.getPayer().getNip().trim())  + crl;
            txt += d1;
            txt += "   " + String.format("%1$-66s",order.getCustomer().getName1().trim()) + String.format("%1$-65s",order.getPayer().getName1().trim())  +crl;
            txt += "   " + String.format("%1$-66s",order.getCustomer().getName2().trim()) + String.format("%1$-65s",order.getPayer().getName2().trim())  +crl;
            d2 = order.getCustomer().getPostcode() + " " + order.getCustomer().getCity(context);
            txt += "   " + String.format("%1$-66s",d2) + String.format("%1$-65s",order.getPayer().getPostcode() + " " + order.getPayer().getCity(context))  +crl;
            txt += "   " + String.format("%1$-66s",order.getCustomer().getAddress().trim()) + String.format("%1$-65s",order.getPayer().getAddress().trim())  +crl;
            if ((order.getCustomer().getExtraline().trim()).length()>0)
            {
                d2 = order.getCustomer().getExtraline().trim();
                txt+="   " + String.format("%1$-66s",d2) + crl;
            }
        }

        // ' ' + crl is a char plus a String, which Java evaluates as string concatenation. The
        // result is a blank line before the table in both address cases.
        txt+=' ' + crl;
        txt+=Ipager1 + crl;
        // the second character of the print setting selects the layout with price and discount columns
        String txtCp = PreferencesManager.INSTANCE.getPrintCP(context) + "          ";
        // Delivery documents use the F captions. Other documents use E (discount) or D depending
        // on the second character of the padded print setting.
        if (order.getDocumentType().contains("DD"))
        {
            txt+=Iftitle + crl;
            txt+=(!order.getDocumentType().contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(context) ? Iftitle2 : Iftitle2B) + crl;
        }
        else if (txtCp.charAt(1) == '1')
        {
            txt+=Ietitle + crl;
            txt+=(!order.getDocumentType().contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(context) ? Ietitle2 : Ietitle2B) + crl;
        }
        else
        {
            txt+=Idtitle + crl;
            txt+=(!order.getDocumentType().contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(context) ? Idtitle2 : Idtitle2B) + crl;
        }

        txt+=Ipager2 + crl;

        // i numbers the rows and later indexes the rate lists. j holds the offset where the
        // printed part of a name starts.
        vat = new cVat();
        int i = 1;
        int j = 0;
        for (OrderPosition op : order.getOrderPositions())
        {
            // Taxed delivery rows print the EAN and a 50-character name. Exempt delivery rows
            // print the classification (20) and a 30-character name instead.
            if (order.getDocumentType().contains("DD"))
            {
                if (op.getVat().compareTo(BigDecimal.ZERO) != -1)
                {
                    txt+=String.format("%1$3d. ", i);
                    txt+=String.format("%1$-13s", op.getProduct().getEan().trim()) + " ";
                    txt+=String.format("%1$-50s", op.getProduct().getName().trim()) + " ";
                    txt+=String.format("%1$9s", String.format("%1$6.2f", op.getQuantity()));
                    txt+=String.format("%1$4s", op.getProduct().getUnit());
                    if (PreferencesManager.INSTANCE.getBruttoAll(context))
                    {
                        txt+=String.format("%1$9s", String.format("%1$7.2f", op.getPriceFiscal()));
                        txt+=String.format("%1$10s", String.format("%1$8.2f", op.getCostWithTaxB()));
                        txt+=String.format("%1$6s", String.format("%1$4.2f", op.getVat()));
                        txt+=String.format("%1$10s", String.format("%1$8.2f", op.getCostWithTaxB().subtract(op.getTaxB(context))));
                        txt+=crl;
                    }
                    else
                    {
                        // priceBrutto = price1 × (BD_100 + vat) / BD_100, rounded half-up to
                        // cents. It is printed as the retail gross unit price and multiplied by
                        // quantity to give the retail line value.
                        BigDecimal priceBrutto = op.getProduct().getPrice1().multiply(Constants.BD_100.add(op.getVat())).divide(Constants.BD_100).setScale(2,BigDecimal.ROUND_HALF_UP);
                        txt+=String.format("%1$9s", String.format("%1$7.2f", op.getPrice()));
                        txt+=String.format("%1$10s", String.format("%1$8.2f", op.getPrice().multiply(op.getQuantity())));
                        txt+=String.format("%1$6s", String.format("%1$4.2f", op.getVat()));
                        txt+=String.format("%1$12s", String.format("%1$8.2f", op.getProduct().getPrice1()));
                        txt+=String.format("%1$12s", String.format("%1$8.2f", priceBrutto));
                        txt+=String.format("%1$12s", String.format("%1$8.2f", priceBrutto.multiply(op.getQuantity())));
                        txt+=crl;
                    }
                }
                else
                {
                    txt+=String.format("%1$3d. ", i);
                    txt+=String.format("%1$-20s", op.getProduct().getClassification().trim()) + " ";
                    txt+=String.format("%1$-30s", op.getProduct().getName().trim()) + " ";
                    txt+=String.format("%1$9s", String.format("%1$6.2f", op.getQuantity())) +
                            String.format("%1$4s", op.getProduct().getUnit());
                    if (PreferencesManager.INSTANCE.getBruttoAll(context))
                    {
                        txt+=String.format("%1$9s", String.format("%1$7.2f", op.getPriceFiscal())) +
                                String.format("%1$10s", String.format("%1$8.2f", op.getCostWithTaxB()));
                        txt+=String.format("%1$6s", "ZW");
                        txt+=String.format("%1$10s", String.format("%1$8.2f", op.getCostWithTaxB()));
                        txt+=crl;
                    }
                    else
                    {
                        txt+=String.format("%1$9s", String.format("%1$7.2f", op.getPrice()));
                        txt+=String.format("%1$10s", String.format("%1$8.2f", op.getPrice().multiply(op.getQuantity())));
                        txt+=String.format("%1$6s", "ZW");
                        txt+=String.format("%1$12s", String.format("%1$8.2f", op.getProduct().getPrice1()));
                        txt+=String.format("%1$12s", String.format("%1$8.2f", op.getProduct().getPrice1()));
                        txt+=String.format("%1$12s", String.format("%1$8.2f", op.getProduct().getPrice1().multiply(op.getQuantity())));
                        txt+=crl;
                    }
                }
            }
            else
            {
                txt+=String.format("%1$3d. ", i);
                txt+=String.format("%1$-13s", op.getProduct().getEan().trim()) + " ";
                j = op.getProduct().getName().indexOf("\n") + 1;
                // The discount layout leaves room for 50 name characters and the plain layout for
                // 60. Longer names are cut here and finished on the continuation row.
                if (txtCp.charAt(1) == '1')
                {
                    d1 = op.getProduct().getName().substring(j).trim().length() > 50 ? op.getProduct().getName().substring(j).trim().substring(0, 50) : op.getProduct().getName().substring(j).trim();
                    txt+=String.format("%1$-50s", d1) + " ";
                } else
                {
                    d1 = op.getProduct().getName().substring(j).trim().length() > 60 ? op.getProduct().getName().substring(j).trim().substring(0, 60) : op.getProduct().getName().substring(j).trim();
                    txt+=String.format("%1$-60s", d1) + " ";
                }

                // Quantity uses %5.2f in a 6-wide field, with ",00" stripped when the locale uses
                // a decimal comma.
                txt+=String.format("%1$6s", String.format("%1$5.2f", op.getQuantity()).replace(",00", ""));
                txt+=String.format("%1$4s", op.getProduct().getUnit());
                if (op.getVat().compareTo(BigDecimal.ZERO) != -1)
                {
                    if (!order.getDocumentType().contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(context))
                    {
                        // The discount layout prints the list price (7) and the discount (5). The
                        // plain layout puts two spaces in their place.
                        if (txtCp.charAt(1) == '1')
                        {
                            txt+=String.format("%1$7s", String.format("%1$5.2f", op.getPrice()));
                            txt+=String.format("%1$5s", String.format("%1$3.2f", op.getDiscount()));
                        } else txt+="  ";
                        // Next come the price after discount, net value, rate without ",00", tax
                        // and gross value, in widths 8, 9, 4, 9 and 10.
                        txt+=String.format("%1$8s", String.format("%1$6.2f", op.getPriceReal()));
                        txt+=String.format("%1$9s", String.format("%1$7.2f", op.getCostWithoutTax()));
                        txt+=String.format("%1$4s", String.format("%1$4.2f", op.getVat()).replace(",00", ""));
                        txt+=String.format("%1$9s", String.format("%1$7.2f", op.getTax()));
                        txt+=String.format("%1$10s", String.format("%1$8.2f", op.getCostWithTax()));
                        txt+=crl;
                    }
                    else
                    {
                        // Gross mode puts the fiscal price and a zero discount in the discount
                        // columns. It then prints the fiscal price, gross value, rate, gross-based
                        // tax, and gross minus that tax.
                        if (txtCp.charAt(1) == '1')
                        {
                            txt+=String.format("%1$7s", String.format("%1$5.2f", op.getPriceFiscal()));
                            txt+=String.format("%1$5s", String.format("%1$3.2f", BigDecimal.ZERO));
                        }
                        else txt+="  ";
                        txt+=String.format("%1$8s", String.format("%1$7.2f", op.getPriceFiscal()));
                        txt+=String.format("%1$9s", String.format("%1$7.2f", op.getCostWithTaxB()));
                        txt+=String.format("%1$4s", String.format("%1$4.2f", op.getVat()).replace(",00", ""));
                        txt+=String.format("%1$9s", String.format("%1$7.2f", op.getTaxB(context)));
                        txt+=String.format("%1$10s", String.format("%1$8.2f", op.getCostWithTaxB().subtract(op.getTaxB(context))));
                        txt+=crl;
                    }
                }
                else
                {
                    // Exempt rows print ZW and a zero tax, and repeat the value column (net or
                    // gross, by mode) as the final one.
                    if (!order.getDocumentType().contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(context))
                    {

                        if (txtCp.charAt(1) == '1')
                        {
                            txt+=String.format("%1$7s", String.format("%1$5.2f", op.getPrice()));
                            txt+=String.format("%1$5s", String.format("%1$3.2f", op.getDiscount()));
                        } else txt+="  ";
                        txt+=String.format("%1$8s", String.format("%1$7.2f", op.getPriceReal()));
                        txt+=String.format("%1$9s", String.format("%1$8.2f", op.getCostWithoutTax()));
                        txt+=String.format("%1$4s", "ZW");
                        txt+=String.format("%1$9s", String.format("%1$8.2f", BigDecimal.ZERO));
                        txt+=String.format("%1$10s", String.format("%1$8.2f", op.getCostWithoutTax()));
                        txt+=crl;
                    }
                    else
                    {
                        if (txtCp.charAt(1) == '1')
                        {
                            txt+=String.format("%1$7s", String.format("%1$5.2f", op.getPriceFiscal()));
                            txt+=String.format("%1$5s", String.format("%1$3.2f", BigDecimal.ZERO));
                        } else txt+="  ";
                        txt+=String.format("%1$8s", String.format("%1$6.2f", op.getPriceFiscal()));
                        txt+=String.format("%1$9s", String.format("%1$7.2f", op.getCostWithTaxB()));
                        txt+=String.format("%1$4s", "ZW");
                        txt+=String.format("%1$9s", String.format("%1$7.2f", BigDecimal.ZERO));
                        txt+=String.format("%1$10s", String.format("%1$8.2f", op.getCostWithTaxB()));
                        txt+=crl;
                    }
                }

            }

            // The continuation row uses the same 50 or 60 cut as the name above. It appends the
            // rest of the name padded to that width, and longer remainders are not cut.
            if (txtCp.charAt(1) == '1')
            {
                if (op.getProduct().getName().substring(j).trim().length() > 50 || op.getProduct().getClassification().trim().length() > 0)
                {
                    txt+=String.format("%1$-3s ", "    ");
                    txt+=String.format("%1$-13s", op.getProduct().getClassification().trim()) + " ";
                    if (op.getProduct().getName().substring(j).trim().length() > 50)
                    txt+=String.format("%1$-50s", op.getProduct().getName().substring(j).trim().substring(50)) + " ";
                    txt+=crl;
                }
            } else
            {
                if (op.getProduct().getName().substring(j).trim().length() > 60 || op.getProduct().getClassification().trim().length() > 0)
                {
                    txt+=String.format("%1$-3s ", "    ");
                    txt+=String.format("%1$-13s", op.getProduct().getClassification().trim()) + " ";
                    if (op.getProduct().getName().substring(j).trim().length() > 60)
                        txt+=String.format("%1$-60s", op.getProduct().getName().substring(j).trim().substring(60)) + " ";
                    txt+=crl;
                }
            }

            // The accumulator is fed with the same rules as in printToFileFI: price × quantity for
            // net delivery documents, costWithoutTax for other net documents, and gross-based
            // values otherwise.
            if (!order.getDocumentType().contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(context))
            {
                if (order.getDocumentType().contains("DD")) vat.add(op.getPrice().multiply(op.getQuantity()), op.getVat(), op.getTax(), op.getCostWithTax(),op.getPriceRealB().multiply(op.getQuantity()));
                else vat.add(op.getCostWithoutTax(), op.getVat(), op.getTax(), op.getCostWithTax(), op.getPriceRealB().multiply(op.getQuantity()));
            }
            else vat.add(op.getCostWithoutTax(), op.getVat(), op.getTaxB(context), op.getCostWithTaxB(),op.getPriceFiscal().multiply(op.getQuantity()));
            i++;
        }
        txt+=Ipager1 + crl;
        // Totals across rates. sum, sum_tax and sum_all (net plus tax) come from the net side;
        // sum_taxB and sum_bruttoAll come from the gross side.
        BigDecimal sum = BigDecimal.ZERO;
        BigDecimal sum_tax = BigDecimal.ZERO;
        BigDecimal sum_taxB = BigDecimal.ZERO;
        BigDecimal sum_all = BigDecimal.ZERO;
        BigDecimal sum_bruttoAll = BigDecimal.ZERO;
        for (i = 0; i < vat.sam_vat.size(); i++)
        {
            sum = sum.add(vat.wartosc_bez_vat.get(i));
            sum_tax = sum_tax.add(vat.wartosc_vat.get(i));
            sum_taxB = sum_taxB.add(vat.wartosc_vatb.get(i));
            sum_all = sum_all.add(vat.wartosc_z_vat.get(i));
            sum_bruttoAll = sum_bruttoAll.add(vat.wartosc_od_br.get(i));
        }
        if (PermissionManager.INSTANCE.canVanselling(context))
        {
            if (order.getDocumentType().contains("DD"))
            {
                // The amount is the accumulated net in net mode and the order's gross total
                // otherwise, right-aligned in 11 columns.
                d2=!order.getDocumentType().contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(context)?String.format("%1$9.2f", sum):String.format("%1$9.2f", order.getPriceWithTaxB());
                txt+=!order.getDocumentType().contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(context)?" Towary posiadaj\u0105 wymagane atesty                                       Razem:":" Towary posiadaj\u0105 wymagane atesty                                       Razem:";
                txt+=String.format("%1$11s", d2)+ crl;
            }
            else
            {
                d2=!order.getDocumentType().contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(context)?" Towary posiadaj\u0105 wymagane atesty                                                       Razem:":" Towary posiadaj\u0105 wymagane atesty                                                       Razem:";
                // Non-delivery documents show the order's net total in net mode and its gross
                // total otherwise.
                txt+=d2 + String.format("%1$11s", String.format("%1$9.2f", !order.getDocumentType().contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(context) ? order.getPriceWithoutTax() : order.getPriceWithTaxB())) + crl;
            }

            txt+="                                                                      __________Szczeg\u00f3\u0142owe rozliczenie podatku VAT___________" + crl;

            if (!order.getDocumentType().contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(context))
                txt+="                                                                      |Warto\u015b\u0107 bez VAT| VAT % |  Warto\u015b\u0107 VAT  | Warto\u015b\u0107 z VAT |" + crl;
            else
                txt+="                                                                      |Warto\u015b\u0107 z VAT  | VAT % |  Warto\u015b\u0107 VAT  |Warto\u015b\u0107 bez VAT|" + crl;

            // Two passes again: zero and positive rates first, exempt rates after, each in
            // first-seen order.
            for (i = 0; i < vat.sam_vat.size(); i++)
            {
                if (!order.getDocumentType().contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(context))
                {
                    if (vat.sam_vat.get(i).compareTo(BigDecimal.ZERO) != -1)
                    {
                        txt+="                                                                      |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_bez_vat.get(i)));
                        txt+=" | " + String.format("%1$3s", String.format("%1$2.0f", vat.sam_vat.get(i)));
                        txt+="   |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_vat.get(i)));
                        txt+=" |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_z_vat.get(i)));
                        txt+=" |" + crl;
                    }
                }
                else
                {
                    if (vat.sam_vat.get(i).compareTo(BigDecimal.ZERO) != -1)
                    {
                        txt+="                                                                      |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_od_br.get(i)));
                        txt+=" | " + String.format("%1$3s", String.format("%1$2.0f", vat.sam_vat.get(i)));
                        txt+="   |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_vatb.get(i)));
                        txt+=" |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_od_br.get(i).subtract(vat.wartosc_vatb.get(i))));
                        txt+=" |" + crl;
                    }
                }
            }
            for (i = 0; i < vat.sam_vat.size(); i++)
            {
                if (!order.getDocumentType().contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(context))
                {
                    if (vat.sam_vat.get(i).compareTo(BigDecimal.ZERO) == -1)
                    {
                        txt+="                                                                      |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_bez_vat.get(i)));
                        txt+=" | " + String.format("%1$3s", "ZW");
                        txt+="   |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_vat.get(i)));
                        txt+=" |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_z_vat.get(i)));
                        txt+=" |" + crl;
                    }
                }
                else
                {
                    if (vat.sam_vat.get(i).compareTo(BigDecimal.ZERO) == -1)
                    {
                        txt+="                                                                      |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_od_br.get(i)));
                        txt+=" | " + String.format("%1$3s", "ZW");
                        txt+="   |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_vatb.get(i)));
                        txt+=" |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_od_br.get(i)));
                        txt+=" |" + crl;
                    }
                }
            }
            if (!order.getDocumentType().contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(context))
            {
                if (order.getDocumentType().contains("DD"))
                {
                    txt+="                                                               Razem: |" + String.format("%1$14s", String.format("%1$9.2f", sum));
                    txt+=" |       |" + String.format("%1$14s", String.format("%1$9.2f", sum_tax));
                    txt+=" |" + String.format("%1$14s", String.format("%1$9.2f", sum_all));
                    txt+=" |" + crl;
                }
                else
                {
                    txt+="                                                               Razem: |" + String.format("%1$14s", String.format("%1$9.2f", order.getPriceWithoutTax()));
                    txt+=" |       |" + String.format("%1$14s", String.format("%1$9.2f", sum_tax));
                    txt+=" |" + String.format("%1$14s", String.format("%1$9.2f", sum_all));
                    txt+=" |" + crl;
                }
            }
            else
            {
                // Gross totals row. sum_all then takes the gross sum, so the value, the words and
                // the payment lines use it.
                txt+="                                                               Razem: |" + String.format("%1$14s", String.format("%1$9.2f", sum_bruttoAll));
                txt+=" |       |" + String.format("%1$14s", String.format("%1$9.2f", sum_taxB));
                txt+=" |" + String.format("%1$14s", String.format("%1$9.2f", sum_bruttoAll.subtract(sum_taxB)));
                txt+=" |" + crl;
                sum_all = sum_bruttoAll;
            }
            if (order.getDocumentType().contains("DD"))
            {
                txt+="                                                                                     " + rB1 + "Warto\u015b\u0107 dokumentu:       " + String.format("%1$15s", String.format("%1$9.2f", sum_all)) + rB0 + crl;
            }
            else
            {
                txt+="                                                                                     " + rB1 + "Warto\u015b\u0107 faktury:         " + String.format("%1$15s", String.format("%1$9.2f", sum_all)) + rB0 + crl;
                txt+="S\u0142ownie:" + intToPolishString(sum_all.intValue()) + " z\u0142 " + intToPolishString(sum_all.multiply(new BigDecimal(100)).intValue()%100) + " gr" +crl;
                // The payment block follows the same logic as printToFileFI. Z means fully paid in
                // cash; otherwise the cash paid is printed, plus any remainder with payment method
                // and due date.
                if (order.getPaymentType().charAt(0) == 'Z')
                {
                    txt += "                                                                                " + rB1 + "Zap\u0142acono got\u00f3wk\u0105:            " + String.format("%1$15s", String.format("%1$9.2f", sum_all)) + rB0 + crl;
                    txt+="Zap\u0142acono s\u0142ownie:" + intToPolishString(sum_all.intValue()) + " z\u0142 " + intToPolishString(sum_all.multiply(new BigDecimal(100)).intValue()%100) + " gr" +crl;
                } else
                {
                    if (order.getCash().compareTo(BigDecimal.ZERO) >0 )
                    {
                        txt += "                                                                                " + rB1 + "Zap\u0142acono got\u00f3wk\u0105:            " + String.format("%1$15s", String.format("%1$9.2f", order.getCash())) + rB0 + crl;
                        txt+="Zap\u0142acono s\u0142ownie:" + intToPolishString(order.getCash().intValue()) + " z\u0142 " + intToPolishString(order.getCash().multiply(new BigDecimal(100)).intValue()%100) + " gr" +crl;
                    }
                    if (order.getCash().compareTo(sum_all) != 0)
                    {
                        txt += "                                                                                " + rB1 + "Pozosta\u0142o do zap\u0142aty:         " + String.format("%1$15s", String.format("%1$9.2f", (sum_all.subtract(order.getCash())))) + rB0 + crl;
                        txt+="Pozosta\u0142o do zap\u0142aty s\u0142ownie:" + intToPolishString(sum_all.subtract(order.getCash()).intValue()) + " z\u0142 " + intToPolishString(sum_all.subtract(order.getCash()).multiply(new BigDecimal(100)).intValue()%100) + " gr" +crl;
                        txt += "                                                  Spos\u00f3b p\u0142atno\u015bci: ";
                        txt+=order.getPaymentType().charAt(0)=='P'?"PRZELEWEM":"GOT\u00d3WK\u0104  ";
                        txt+="          TERMIN ZAP\u0141ATY:";
                        txt+=String.format("%1$te-%1$tm-%1$tY",order.getPaymentDate())+crl;
                        txt+="Od dokument\u00f3w op\u0142aconych po terminie naliczamy ustawowe odsetki/    "+crl;
                    }
                }
            }

            // Signature block. The print signature goes on the dotted line and the delivery date
            // repeats the order date.
            txt+="Towary i opakowania po sprawdzeniu ilo\u015bci i jako\u015bci wraz z orygina\u0142em dokumentu odebra\u0142em-"+crl+' '+crl;
            txt+="Upowa\u017cniony do odbioru dokumentu                  Upowa\u017cniony do wystawiania dokumentu              Towar wyda\u0142:  ..............."+crl+ ' '+crl;
            txt+="..................................                " + PreferencesManager.INSTANCE.getPrintSign(context)+' '+crl;
            txt+="   (czytelny podpis odbiorcy)                                                             Data dostawy (wykonania us\u0142ugi): " + String.format("%1$te-%1$tm-%1$tY",order.getOrderDate())+crl;
        }
        else
        {
            txt+="                                                                        Razem:" + String.format("%1$11s", String.format("%1$9.2f",order.getPriceWithoutTax()))+crl;
        }
        // spaces are replaced with the printer-specific filler
        txt = txt.replaceAll(" ", code);
        return txt;
    }

	/**
	 * Builds the text of a full document: seller header, customer/payer blocks,
	 * positions, VAT summary and footer. Every space is finally replaced by {@code blank}.
	 */
	public static String printToFileFT(Context ctx, Order order, String nl, String bs, String bs2, String blank, String type) {

		// winieta collects the header and the column captions. czytelny starts as a copy of it and
		// then receives the rows and the footer.
		String winieta = "";

		// The initial value is always replaced, because both permission branches assign spos_doc
		// in their first if/else.
		String spos_doc = "FAKTURA VAT ";

		// The seller caption and issue date share the first line, followed by the seller header
		// lines.
		winieta += "    Sprzedawca:                       Data wystawienia: " + String.format("%1$te-%1$tm-%1$tY",order.getOrderDate()) + nl;

		winieta += InvoiceManager.INSTANCE.getNaglowek1(ctx) + " " + nl;

		winieta += InvoiceManager.INSTANCE.getNaglowek2(ctx) + " "  + nl;

		if (!InvoiceManager.INSTANCE.getNaglowek3(ctx).trim().equals(""))
			winieta += InvoiceManager.INSTANCE.getNaglowek3(ctx) + " "  + nl;

		if (!InvoiceManager.INSTANCE.getNaglowek4(ctx).trim().equals(""))
			winieta += InvoiceManager.INSTANCE.getNaglowek4(ctx) + " "  + nl;

		if (!InvoiceManager.INSTANCE.getNaglowek5(ctx).trim().equals(""))
			winieta += InvoiceManager.INSTANCE.getNaglowek5(ctx) + " "  + nl;

		if (!InvoiceManager.INSTANCE.getNaglowek6(ctx).trim().equals(""))
			winieta += InvoiceManager.INSTANCE.getNaglowek6(ctx) + " "  + nl;


		// Title selection works as in the other printers: FA or empty first, then WZ, DD and PA
		// override in turn.
		if (PermissionManager.INSTANCE.canVanselling(ctx)) {
			if (order.getDocumentType().contains("FA")) {
				spos_doc = "FAKTURA VAT ";
				spos_doc += order.getInvoiceNo();
			}else spos_doc = "";
			if (order.getDocumentType().contains("WZ")) {
				spos_doc = "Dokument WZ  " + order.getInvoiceNo();
			}
			if (order.getDocumentType().contains("DD")) {
				spos_doc = "Dokument Dostawy  " + order.getInvoiceNo();
			}
			if (order.getDocumentType().contains("PA")) {
				spos_doc = "FAKTURA DO PARAGONU: " + order.getInvoiceNo();
			}
			// type containing PA retitles the document as a plain receipt, but only under
			// van-selling permission.
			if (type.contains("PA")) {
				spos_doc = "PARAGON: " + order.getInvoiceNo();
			}


		} else {
			// Without permission the titles name an order for the document kind, and type is not
			// consulted.
			if (order.getDocumentType().contains("FA")) {
				spos_doc = "ZAMÓWIENIE do FV " + order.getInvoiceNo();
			}else spos_doc = "";
			if (order.getDocumentType().contains("WZ")) {
				spos_doc = "ZAMÓWIENIE do WZ  " + order.getInvoiceNo();
			}
			if (order.getDocumentType().contains("DD")) {
				spos_doc = "ZAMÓWIENIE do DD  " + order.getInvoiceNo();
			}
			if (order.getDocumentType().contains("PA")) {
				spos_doc = "ZAMÓWIENIE do PA " + order.getInvoiceNo();
			}
		}

		// The title is indented 16 spaces and wrapped in bs/bs2, followed by one blank line.
		winieta += "                " + bs +
				spos_doc + bs2 +
				nl +
				nl;


		// When customer and payer share an id, one combined block is printed. Otherwise a customer
		// block and a payer block are printed, each with its own NIP line. Name2 lines are skipped
		// when blank.
		if (order.getCustomer().getId().equals(order.getPayer().getId())) {
			// VisiBack puts the customer's short name into the caption line, in place of the
			// spaces that otherwise align the NIP.
			if (PreferencesManager.INSTANCE.getVisiBack(ctx)) {
				winieta += "Odbiorca/Nabywca/Płatnik:" + order.getCustomer().getShortName() + " NIP:" +
						String.format("%1$-13s", order.getCustomer().getNip().trim()) + nl;
			} else {
				winieta += "   Odbiorca/Nabywca/Płatnik:     NIP:" +
						String.format("%1$-13s", order.getCustomer().getNip().trim()) + nl;
			}
			winieta += "   " + String.format("%1$-66s", order.getCustomer().getName1().trim()) + nl;

			if (!order.getCustomer().getName2().trim().equals("")) {
				winieta += "   " + String.format("%1$-66s", order.getCustomer().getName2().trim()) + nl;
			}
			winieta += "   " + String.format("%1$-66s", order.getCustomer().getPostcode() + " " + order.getCustomer().getCity(ctx)) + nl;
			winieta += "   " + String.format("%1$-66s", order.getCustomer().getAddress().trim()) + nl;
			if (order.getCustomer().getExtraline().trim().length() > 0)
				winieta += "   " + String.format("%1$-66s", order.getCustomer().getExtraline().trim()) + nl;
			winieta += " " + nl;
		} else {
			if (PreferencesManager.INSTANCE.getVisiBack(ctx)) {
				winieta += "   Odbiorca:" + order.getCustomer().getShortName() + " NIP:" +
						String.format("%1$-13s", order.getCustomer().getNip().trim()) + nl;
			} else {
				winieta += "   Odbiorca:                        NIP:" +
						String.format("%1$-13s", order.getCustomer().getNip().trim()) + nl;
			}
			winieta += "   " + String.format("%1$-66s", order.getCustomer().getName1().trim()) + nl;

			if (!order.getCustomer().getName2().trim().equals("")) {
				winieta += "   " + String.format("%1$-66s", order.getCustomer().getName2().trim()) + nl;
			}
			winieta += "   " + String.format("%1$-66s", order.getCustomer().getPostcode() + " " + order.getCustomer().getCity(ctx)) + nl;
			winieta += "   " + String.format("%1$-66s", order.getCustomer().getAddress().trim()) + nl;
			if (order.getCustomer().getExtraline().trim().length() > 0)
				winieta += "   " + String.format("%1$-66s", order.getCustomer().getExtraline().trim()) + nl;
			winieta += " " + nl;
			if (PreferencesManager.INSTANCE.getVisiBack(ctx)) {
				winieta += "   Nabywca/Płatnik:" + order.getPayer().getShortName() + " NIP:" +
						String.format("%1$-13s", order.getPayer().getNip().trim()) + nl;
			} else {
				winieta += "   Nabywca/Płatnik:                 NIP:" +
						String.format("%1$-13s", order.getPayer().getNip().trim()) + nl;
			}
			// The payer block pads to 65 and, unlike the customer block, has no extra line.
			winieta += "   " + String.format("%1$-65s", order.getPayer().getName1().trim()) + nl;

			if (!order.getPayer().getName2().trim().equals("")) {
				winieta += "   " + String.format("%1$-65s", order.getPayer().getName2().trim()) + nl;
			}
			winieta += "   " + String.format("%1$-65s", order.getPayer().getPostcode() + " " + order.getPayer().getCity(ctx)) + nl;
			winieta += "   " + String.format("%1$-65s", order.getPayer().getAddress().trim()) + nl;
			winieta += " " + nl;
		}
		winieta += Tpager1 + nl;
		// With VisiBack, the W captions with return columns are used and no dashed line follows.
		// Otherwise the net or gross caption pair is chosen by receipt type or BruttoAll, followed
		// by the dashed line.
		if (PreferencesManager.INSTANCE.getVisiBack(ctx)) {
			winieta += TtitleW + nl;
			winieta += Ttitle2W + nl;
		} else {
			winieta += Ttitle + nl;
			if (order.getDocumentType().contains("PA")||PreferencesManager.INSTANCE.getBruttoAll(ctx)) {
				winieta += Ttitle2B + nl;
			} else {
				winieta += Ttitle2 + nl;
			}
			winieta += Tpager2 + nl;
		}

		String czytelny = winieta;

		vat = new cVat();

		// b numbers the printed rows. In the layout without VisiBack, a position with both
		// delivered and returned quantities takes two numbers.
		OrderPosition[] pozycje = order.getOrderPositions();

		int b;

		b = 1;
		for (OrderPosition pozycja : pozycje) {

			// VisiBack prints one row per position whatever its quantities. In net mode the
			// returned quantity and value occupy the last two columns.
			if (PreferencesManager.INSTANCE.getVisiBack(ctx)) {
				if (pozycja.getVat().compareTo(BigDecimal.ZERO) != -1) {

					// A name over 30 characters gets its own row padded to 75. The numbers then
					// continue on the next line after 33 spaces, which is the width of "%2d." (3)
					// plus the 30-character name, so the columns stay aligned.
					if (pozycja.getProduct().getName().trim().length() > 30) {
						czytelny += String.format("%1$2d.", b) + String.format("%1$-75s", pozycja.getProduct().getName().trim()) + nl +
								"                                 ";

					} else
						czytelny += String.format("%1$2d.", b) + String.format("%1$-30s", pozycja.getProduct().getName().trim());

					if (pozycja.getQuantity().compareTo(BigDecimal.ZERO) != 0)
						czytelny += String.format("%1$7s", String.format("%1$3.3f", pozycja.getQuantity())).replace(",000", "    ");
					else
						czytelny += "       ";

					czytelny += String.format("%1$3s", pozycja.getProduct().getUnit());

					// For receipts or with BruttoAll: fiscal price, gross value, rate without
					// decimals, gross-based tax, and gross value again.
					if (order.getDocumentType().contains("PA")||PreferencesManager.INSTANCE.getBruttoAll(ctx)) {
						czytelny += String.format("%1$8s", String.format("%1$5.2f", pozycja.getPriceFiscal()));
						czytelny += String.format("%1$9s", String.format("%1$6.2f", pozycja.getCostWithTaxB()));
						czytelny += String.format("%1$3s", String.format("%1$3.0f", pozycja.getVat()));
						czytelny += String.format("%1$8s", String.format("%1$6.2f", pozycja.getTaxB(ctx)));
						czytelny += String.format("%1$9s", String.format("%1$6.2f", pozycja.getCostWithTaxB())) + nl;
					} else {
						// In net VisiBack rows the BP real price and the N gross value come first.
						// The returned quantity and its P gross value follow only when quantityP
						// is non-zero; otherwise the row ends after the rate.
						czytelny += String.format("%1$8s", String.format("%1$5.2f", pozycja.getRealPriceBP()));
						if (pozycja.getQuantity().compareTo(BigDecimal.ZERO) != 0) {
							czytelny += String.format("%1$9s", String.format("%1$6.2f", pozycja.getCostWithTaxN()));
						}else
							czytelny +="         ";
						czytelny += String.format("%1$3s", String.format("%1$3.0f", pozycja.getVat()));

						if (pozycja.getQuantityP().compareTo(BigDecimal.ZERO) != 0) {
							// This uses %4.3f padded to 8, and ",000" again turns into four
							// spaces.
							czytelny +=  String.format("%1$8s", String.format("%1$4.3f", pozycja.getQuantityP())).replace(",000", "    ");
							czytelny += String.format("%1$9s", String.format("%1$6.2f", pozycja.getCostWithTaxP())) + nl;
						}else
							czytelny += nl;


					}


				} else {
					// Exempt VisiBack rows always print the quantity, with no ",000" trimming, and
					// a zero tax.
					czytelny += String.format("%1$2d.", b) + String.format("%1$-30s", pozycja.getProduct().getName().trim());
					czytelny += String.format("%1$7s", String.format("%1$3.3f", pozycja.getQuantity()));
					czytelny += String.format("%1$3s", pozycja.getProduct().getUnit());
					if (order.getDocumentType().contains("PA")||PreferencesManager.INSTANCE.getBruttoAll(ctx)) {
						czytelny += String.format("%1$8s", String.format("%1$5.2f", pozycja.getPriceFiscal()));
						czytelny += String.format("%1$9s", String.format("%1$6.2f", pozycja.getCostWithTaxB()));
						czytelny += String.format("%1$3s", "ZW");
						czytelny += String.format("%1$8s", String.format("%1$6.2f", BigDecimal.ZERO));
						czytelny += String.format("%1$9s", String.format("%1$6.2f", pozycja.getCostWithTaxB())) + nl;
					} else {
						czytelny += String.format("%1$8s", String.format("%1$5.2f", pozycja.getPriceReal()));
						czytelny += String.format("%1$9s", String.format("%1$6.2f", pozycja.getCostWithoutTaxN()));
						czytelny += String.format("%1$3s", "ZW");
						czytelny += String.format("%1$8s", String.format("%1$6.2f", BigDecimal.ZERO));
						czytelny += String.format("%1$9s", String.format("%1$6.2f", pozycja.getCostWithoutTaxN())) + nl;
					}

				}

				// Gross mode feeds the gross-based tax and fiscal price × quantity. Net VisiBack
				// mode feeds costWithTax as the gross reference.
				if (order.getDocumentType().contains("PA")||PreferencesManager.INSTANCE.getBruttoAll(ctx)) {
					vat.add(pozycja.getCostWithoutTax(), pozycja.getVat(), pozycja.getTaxB(ctx), pozycja.getCostWithTaxB(),pozycja.getPriceFiscal().multiply(pozycja.getQuantity()));
				} else {
					vat.add(pozycja.getCostWithoutTax(), pozycja.getVat(), pozycja.getTax(), pozycja.getCostWithTax(),pozycja.getCostWithTax());
				}


				// A batch number and other information each add an indented line of their own when
				// present.
				if (pozycja.getProduct().getNrPartii().trim().length() > 0) {
					czytelny += " " + pozycja.getProduct().getNrPartii().trim() + nl;
				}

				if (pozycja.getOtherInfo().trim().length() > 0) {
					czytelny += " " + pozycja.getOtherInfo().trim() + nl;
				}
				// b advances once per position in VisiBack mode, even when both quantities are
				// zero.
				b += 1;


			} else {

					// Without VisiBack, a row prints only for a non-zero delivered quantity, plus
					// a second row for a non-zero returned quantity. A position with neither
					// prints nothing and takes no number.
					if (pozycja.getQuantity().compareTo(BigDecimal.ZERO) != 0) {
						if (pozycja.getVat().compareTo(BigDecimal.ZERO) != -1) {


							czytelny += String.format("%1$2d.", b) + String.format("%1$-30s", pozycja.getProduct().getName().trim());

							czytelny += String.format("%1$7s", String.format("%1$3.3f", pozycja.getQuantity()));

							czytelny += String.format("%1$3s", pozycja.getProduct().getUnit());
							if (order.getDocumentType().contains("PA")||PreferencesManager.INSTANCE.getBruttoAll(ctx)) {
								czytelny += String.format("%1$8s", String.format("%1$5.2f", pozycja.getPriceFiscal()));
								czytelny += String.format("%1$9s", String.format("%1$6.2f", pozycja.getCostWithTaxB()));
								czytelny += String.format("%1$3s", String.format("%1$3.0f", pozycja.getVat()));
								czytelny += String.format("%1$8s", String.format("%1$6.2f", pozycja.getTaxB(ctx)));
								czytelny += String.format("%1$9s", String.format("%1$6.2f", pozycja.getCostWithTaxB().subtract(pozycja.getTaxB(ctx)))) + nl;
							} else {
								// The net layout shows real price, N net value, rate, N tax and N
								// gross value.
								czytelny += String.format("%1$8s", String.format("%1$5.2f", pozycja.getPriceReal()));
								czytelny += String.format("%1$9s", String.format("%1$6.2f", pozycja.getCostWithoutTaxN()));
								czytelny += String.format("%1$3s", String.format("%1$3.0f", pozycja.getVat()));
								czytelny += String.format("%1$8s", String.format("%1$6.2f", pozycja.getTaxN()));
								czytelny += String.format("%1$9s", String.format("%1$6.2f", pozycja.getCostWithTaxN())) + nl;
							}


						} else {
							czytelny += String.format("%1$2d.", b) + String.format("%1$-30s", pozycja.getProduct().getName().trim());
							czytelny += String.format("%1$7s", String.format("%1$3.3f", pozycja.getQuantity()));
							czytelny += String.format("%1$3s", pozycja.getProduct().getUnit());
							if (order.getDocumentType().contains("PA")||PreferencesManager.INSTANCE.getBruttoAll(ctx)) {
								czytelny += String.format("%1$8s", String.format("%1$5.2f", pozycja.getPriceFiscal()));
								czytelny += String.format("%1$9s", String.format("%1$6.2f", pozycja.getCostWithTaxB()));
								czytelny += String.format("%1$3s", "ZW");
								czytelny += String.format("%1$8s", String.format("%1$6.2f", BigDecimal.ZERO));
								czytelny += String.format("%1$9s", String.format("%1$6.2f", pozycja.getCostWithTaxB())) + nl;
							} else {
								czytelny += String.format("%1$8s", String.format("%1$5.2f", pozycja.getPriceReal()));
								czytelny += String.format("%1$9s", String.format("%1$6.2f", pozycja.getCostWithoutTaxN()));
								czytelny += String.format("%1$3s", "ZW");
								czytelny += String.format("%1$8s", String.format("%1$6.2f", BigDecimal.ZERO));
								czytelny += String.format("%1$9s", String.format("%1$6.2f", pozycja.getCostWithoutTaxN())) + nl;
							}
						}


						if (order.getDocumentType().contains("PA")||PreferencesManager.INSTANCE.getBruttoAll(ctx)) {
							// Delivered amounts enter the accumulator with their N values in net
							// mode, or with their gross values for receipts and BruttoAll.
							vat.add(pozycja.getCostWithoutTaxN(), pozycja.getVat(), pozycja.getTaxB(ctx), pozycja.getCostWithTaxB(), pozycja.getPriceFiscal().multiply(pozycja.getQuantity()));
						} else {
							vat.add(pozycja.getCostWithoutTaxN(), pozycja.getVat(), pozycja.getTaxN(), pozycja.getCostWithTaxN(), pozycja.getPriceRealB().multiply(pozycja.getQuantity()));
						}

						if (pozycja.getProduct().getNrPartii().trim().length() > 0) {
							czytelny += " " + pozycja.getProduct().getNrPartii().trim() + nl;
						}

						if (pozycja.getOtherInfo().trim().length() > 0) {
							czytelny += " " + pozycja.getOtherInfo().trim() + nl;

						}
						b += 1;

				}

				// The returned-quantity row uses the P values, and is added to the same rate
				// entries as the delivered row. The breakdown therefore combines both rows as
				// their getters report them.
				if (pozycja.getQuantityP().compareTo(BigDecimal.ZERO) != 0) {
						if (pozycja.getVat().compareTo(BigDecimal.ZERO) != -1) {
							czytelny += String.format("%1$2d.", b) + String.format("%1$-30s", pozycja.getProduct().getName().trim());
							czytelny += String.format("%1$7s", String.format("%1$3.3f", pozycja.getQuantityP()));
							czytelny += String.format("%1$3s", pozycja.getProduct().getUnit());
							if (order.getDocumentType().contains("PA")||PreferencesManager.INSTANCE.getBruttoAll(ctx)) {
								czytelny += String.format("%1$8s", String.format("%1$5.2f", pozycja.getRealPriceBP()));
								czytelny += String.format("%1$9s", String.format("%1$6.2f", pozycja.getCostWithTaxP()));
								czytelny += String.format("%1$3s", String.format("%1$3.0f", pozycja.getVat()));
								czytelny += String.format("%1$8s", String.format("%1$6.2f", pozycja.getTaxBP(ctx)));
								czytelny += String.format("%1$9s", String.format("%1$6.2f", pozycja.getCostWithTaxP().subtract(pozycja.getTaxBP(ctx)))) + nl;
							} else {
								czytelny += String.format("%1$8s", String.format("%1$5.2f", pozycja.getPriceP()));
								czytelny += String.format("%1$9s", String.format("%1$6.2f", pozycja.getCostWithoutTaxP()));
								czytelny += String.format("%1$3s", String.format("%1$3.0f", pozycja.getVat()));
								czytelny += String.format("%1$8s", String.format("%1$6.2f", pozycja.getTaxP()));
								czytelny += String.format("%1$9s", String.format("%1$6.2f", pozycja.getCostWithTaxP())) + nl;
							}

						} else {
							czytelny += String.format("%1$2d.", b) + String.format("%1$-30s", pozycja.getProduct().getName().trim());
							czytelny += String.format("%1$7s", String.format("%1$3.3f", pozycja.getQuantityP()));
							czytelny += String.format("%1$3s", pozycja.getProduct().getUnit());
							if (order.getDocumentType().contains("PA")||PreferencesManager.INSTANCE.getBruttoAll(ctx)) {
								czytelny += String.format("%1$8s", String.format("%1$5.2f", pozycja.getRealPriceBP()));
								czytelny += String.format("%1$9s", String.format("%1$6.2f", pozycja.getCostWithTaxP()));
								czytelny += String.format("%1$3s", "ZW");
								czytelny += String.format("%1$8s", String.format("%1$6.2f", BigDecimal.ZERO));
								czytelny += String.format("%1$9s", String.format("%1$6.2f", pozycja.getCostWithTaxP())) + nl;
							} else {
								czytelny += String.format("%1$8s", String.format("%1$5.2f", pozycja.getPriceP()));
								czytelny += String.format("%1$9s", String.format("%1$6.2f", pozycja.getCostWithoutTaxP()));
								czytelny += String.format("%1$3s", "ZW");
								czytelny += String.format("%1$8s", String.format("%1$6.2f", BigDecimal.ZERO));
								czytelny += String.format("%1$9s", String.format("%1$6.2f", pozycja.getCostWithoutTaxP())) + nl;
							}
						}
						if (order.getDocumentType().contains("PA")||PreferencesManager.INSTANCE.getBruttoAll(ctx)) {
							vat.add(pozycja.getCostWithoutTaxP(), pozycja.getVat(), pozycja.getTaxBP(ctx), pozycja.getCostWithTaxP(), pozycja.getRealPriceBP().multiply(pozycja.getQuantityP()));
						} else {
							vat.add(pozycja.getCostWithoutTaxP(), pozycja.getVat(), pozycja.getTaxP(), pozycja.getCostWithTaxP(), pozycja.getRealPriceBP().multiply(pozycja.getQuantityP()));
						}

						if (pozycja.getProduct().getNrPartii().trim().length() > 0) {
							czytelny += " " + pozycja.getProduct().getNrPartii().trim() + nl;
						}

						if (pozycja.getOtherInfo().trim().length() > 0) {
							czytelny += " " + pozycja.getOtherInfo().trim() + nl;

						}
						b += 1;

				}

			}


		}

		// Closing separator. With van-selling permission the tax breakdown and payment footer
		// follow; otherwise only the net total is printed.
		czytelny += Tpager1 + nl;
		if (PermissionManager.INSTANCE.canVanselling(ctx)) {
			if (order.getDocumentType().contains("PA")||PreferencesManager.INSTANCE.getBruttoAll(ctx)) {
				czytelny += " Towary posiadają wymagane atesty          Razem:";
				czytelny += String.format("%1$11s", String.format("%1$9.2f", order.getPriceWithTaxB())) + nl;
			} else {
				// In net mode with VisiBack, this line omits the total.
				if (PreferencesManager.INSTANCE.getVisiBack(ctx)) {
					czytelny += " Towary posiadają wymagane atesty " + nl;
				} else {
					czytelny += " Towary posiadają wymagane atesty          Razem:";
					czytelny += String.format("%1$11s", String.format("%1$9.2f", order.getPriceWithoutTax())) + nl;
				}
			}
				// The same two-pass breakdown as the wide printers: zero and positive rates first,
				// then exempt ones.
				czytelny += "                      __________Szczegółowe rozliczenie podatku VAT____________" + nl;
				if (order.getDocumentType().contains("PA")||PreferencesManager.INSTANCE.getBruttoAll(ctx)) {
					czytelny += "                      |Wartość z VAT  | VAT % |  Wartość VAT  |Wartość bez VAT|" + nl;
				} else {
					czytelny += "                      |Wartość bez VAT| VAT % |  Wartość VAT  | Wartość z VAT |" + nl;
				}

				for (int i = 0; i < vat.sam_vat.size(); i++) {
					if (order.getDocumentType().contains("PA")||PreferencesManager.INSTANCE.getBruttoAll(ctx)) {
						if (vat.sam_vat.get(i).compareTo(BigDecimal.ZERO) != -1) {
							czytelny += "                      |" +
									String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_od_br.get(i))) + " | " +
									String.format("%1$3s", String.format("%1$2.0f", vat.sam_vat.get(i))) + "   |" +
									String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_vatb.get(i))) + " |" +
									String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_od_br.get(i).subtract(vat.wartosc_vatb.get(i)))) + " |" + nl;
						}
					} else {
						if (vat.sam_vat.get(i).compareTo(BigDecimal.ZERO) != -1) {
							czytelny += "                      |" +
									String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_bez_vat.get(i))) + " | " +
									String.format("%1$3s", String.format("%1$2.0f", vat.sam_vat.get(i))) + "   |" +
									String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_vat.get(i))) + " |" +
									String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_z_vat.get(i))) + " |" + nl;
						}
					}
				}

				for (int i = 0; i < vat.sam_vat.size(); i++) {
					if (order.getDocumentType().contains("PA")||PreferencesManager.INSTANCE.getBruttoAll(ctx)) {
						if (vat.sam_vat.get(i).compareTo(BigDecimal.ZERO) == -1) {
							czytelny += "                      |" +
									String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_od_br.get(i))) + " | " +
									String.format("%1$3s", "ZW") + "   |" +
									String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_vatb.get(i))) + " |" +
									String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_od_br.get(i))) + " |" + nl;
						}
					} else {
						if (vat.sam_vat.get(i).compareTo(BigDecimal.ZERO) == -1) {
							czytelny += "                      |" +
									String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_bez_vat.get(i))) + " | " +
									String.format("%1$3s", "ZW") + "   |" +
									String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_vat.get(i))) + " |" +
									String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_z_vat.get(i))) + " |" + nl;
						}
					}
				}

				// Totals across rates from the accumulator. In gross mode suma_z_vat is replaced
				// by the gross sum, so the words and payment lines use it.
				java.math.BigDecimal suma_bez_vat = BigDecimal.ZERO;
				java.math.BigDecimal suma_vat = BigDecimal.ZERO;
				java.math.BigDecimal suma_vatb = BigDecimal.ZERO;
				java.math.BigDecimal suma_z_vat = BigDecimal.ZERO;
				java.math.BigDecimal suma_brutto = BigDecimal.ZERO;
				for (int i = 0; i < vat.sam_vat.size(); i++) {
					suma_bez_vat = suma_bez_vat.add(vat.wartosc_bez_vat.get(i));
					suma_vat = suma_vat.add(vat.wartosc_vat.get(i));
					suma_vatb = suma_vatb.add(vat.wartosc_vatb.get(i));
					suma_z_vat = suma_z_vat.add(vat.wartosc_z_vat.get(i));
					suma_brutto = suma_brutto.add(vat.wartosc_od_br.get(i));

				}
				if (order.getDocumentType().contains("PA")||PreferencesManager.INSTANCE.getBruttoAll(ctx)) {

					czytelny += "               Razem: |" + String.format("%1$14s", String.format("%1$9.2f", suma_brutto)) +
							" |       |" + String.format("%1$14s", String.format("%1$9.2f", suma_vatb)) +
							" |" + String.format("%1$14s", String.format("%1$9.2f", suma_brutto.subtract(suma_vatb))) + " |" + nl;
					suma_z_vat = suma_brutto;

				} else {
					czytelny += "               Razem: |" + String.format("%1$14s", String.format("%1$9.2f", suma_bez_vat)) +
							" |       |" + String.format("%1$14s", String.format("%1$9.2f", suma_vat)) +
							" |" + String.format("%1$14s", String.format("%1$9.2f", suma_z_vat)) + " |" + nl;
				}

				// VisiBack wraps the value and the words in bs/bs2 and appends zł without spacing.
				// The plain layout prints the invoice value caption.
				if (PreferencesManager.INSTANCE.getVisiBack(ctx)) {
					czytelny += bs + "Wartość dokumentu:  " +
							String.format("%1$16s", String.format("%1$9.2f", suma_z_vat)) + " zł" + bs2 + nl;
					czytelny += "Słownie:" + bs + intToPolishString(suma_z_vat.intValue()) + "zł" +
							intToPolishString(suma_z_vat.multiply(new BigDecimal(100)).intValue() % 100) + "gr" + bs2 + nl;
				} else {
					czytelny += "                                     Wartość faktury:         " +
							String.format("%1$15s", String.format("%1$9.2f", suma_z_vat)) + nl;
					czytelny += "Słownie:" + intToPolishString(suma_z_vat.intValue()) + " zł " +
							intToPolishString(suma_z_vat.multiply(new BigDecimal(100)).intValue() % 100) + " gr" + nl;
				}

				// A Z payment means everything was paid in cash. Otherwise a positive cash amount
				// is printed as paid, and unless it equals the total, the remainder, payment
				// method and due date follow.
				if (order.getPaymentType().charAt(0) == 'Z') {
					if (PreferencesManager.INSTANCE.getVisiBack(ctx)) {
						czytelny += bs + "ZAPŁACONO GOTÓWKĄ:  " +
								String.format("%1$16s", String.format("%1$9.2f", suma_z_vat)) + " zł" + bs2 + nl;
						czytelny += "Zapłacono słownie:" + bs + intToPolishString(suma_z_vat.intValue()) + "zł" +
								intToPolishString(suma_z_vat.multiply(new BigDecimal(100)).intValue() % 100) + "gr" + bs2 + nl;
					} else {
						czytelny += "                                     ZAPŁACONO GOTÓWKĄ:       " +
								String.format("%1$15s", String.format("%1$9.2f", suma_z_vat)) + nl;
						czytelny += "Zapłacono słownie:" + intToPolishString(suma_z_vat.intValue()) + " zł " +
								intToPolishString(suma_z_vat.multiply(new BigDecimal(100)).intValue() % 100) + " gr" + nl;

					}
				} else {
					if (order.getCash().compareTo(BigDecimal.ZERO) > 0) {
						if (PreferencesManager.INSTANCE.getVisiBack(ctx)) {
							czytelny += bs + "ZAPŁACONO GOTÓWKĄ:  " +
									String.format("%1$16s", String.format("%1$9.2f", order.getCash())) + " zł" + bs2 + nl;
							czytelny += "Zapłacono słownie:" + bs + intToPolishString(order.getCash().intValue()) + "zł" +
									intToPolishString(order.getCash().multiply(new BigDecimal(100)).intValue() % 100) + "gr" + bs2 + nl;
						} else {
							czytelny += "                                     ZAPŁACONO GOTÓWKĄ:       " +
									String.format("%1$15s", String.format("%1$9.2f", order.getCash())) + nl;
							czytelny += "Zapłacono słownie:" + intToPolishString(order.getCash().intValue()) + " zł " +
									intToPolishString(order.getCash().multiply(new BigDecimal(100)).intValue() % 100) + " gr" + nl;
						}
					}
					if (!(order.getCash().compareTo(suma_z_vat) == 0)) {
						if (PreferencesManager.INSTANCE.getVisiBack(ctx)) {
							czytelny += bs + "Pozostało do zapłaty:" +
									String.format("%1$15s", String.format("%1$9.2f", suma_z_vat.subtract(order.getCash()))) + " zł" + bs2 + nl;
							czytelny += "Poz.do zap.słownie:" + bs + intToPolishString(suma_z_vat.subtract(order.getCash()).intValue()) + "zł" +
									intToPolishString(suma_z_vat.subtract(order.getCash()).multiply(new BigDecimal(100)).intValue() % 100) + "gr" + bs2 + nl;
						} else {
							czytelny += "                                Pozostało do zapłaty:         " +
									String.format("%1$15s", String.format("%1$9.2f", suma_z_vat.subtract(order.getCash()))) + nl;
							czytelny += "Poz.do zap.słownie:" + intToPolishString(suma_z_vat.subtract(order.getCash()).intValue()) + " zł " +
									intToPolishString(suma_z_vat.subtract(order.getCash()).multiply(new BigDecimal(100)).intValue() % 100) + " gr" + nl;
						}
						czytelny += "            Sposób płatności: ";
						if (order.getPaymentType().charAt(0) == 'P') {
							czytelny += "PRZELEWEM";
						} else
							czytelny += "GOTÓWKĄ  ";
						czytelny += "          TERMIN ZAPŁATY:" + String.format("%1$te-%1$tm-%1$tY", order.getPaymentDate()) + nl;
						czytelny += "Od dokumentów opłaconych po terminie naliczamy ustawowe odsetki/    " + nl;

					}
				}

			czytelny += "Towary i opak.po sprawdzeniu ilości i jakości wraz z oryginałem dok. odebrałem" + nl + " " + nl;
			czytelny += "   Odebrał:                           Wystawił:                                " + nl;

			czytelny += " " + nl;
			// The print signature from preferences goes on the issuer's line; the delivery date
			// repeats the order date.
			czytelny += ".............................        " + PreferencesManager.INSTANCE.getPrintSign(ctx)+" " + nl;
			czytelny += "(podpis odbiorcy)                  Data dostawy (wykonania usługi): " + String.format("%1$te-%1$tm-%1$tY",order.getOrderDate()) + nl;
		} else {

			czytelny += "Razem:" + String.format("%1$11s", String.format("%1$9.2f", order.getPriceWithoutTax())) + nl;

		}

		// An optional footer text from preferences is appended after a blank line. Its CRLF breaks
		// are converted to nl so they match the rest of the document.
		String txtFooter = PreferencesManager.INSTANCE.getPrintText(ctx);
		if (txtFooter.length() > 0) {
			czytelny += nl + txtFooter.replace("\r\n",nl) + nl;
		}
		// Every space becomes blank, including the spaces inside names and the footer text.
		czytelny = czytelny.replaceAll(" ", blank);



		return czytelny;
	}

    /**
     * Builds the text of a document for printing to a file.
     * @param context
     * @param _order Order information
     */
    public static String printToFileFP(Context context, Order _order, String back, String tab, String tab2, String sub, String dt)
    {
        String Strtmp;
        String StrtmpSub;

        // Builds a delivery or return note: the seller header with trimmed lines, a title,
        // recipient blocks, and a table with quantities only. No position prices or tax breakdown
        // are printed.
        Strtmp="Sprzedawca:                     Data wystawienia: "+String.format("%1$te-%1$tm-%1$tY",_order.getOrderDate())+back;
        Strtmp=Strtmp +InvoiceManager.INSTANCE.getNaglowek1(context).trim()+back;
        Strtmp=Strtmp +InvoiceManager.INSTANCE.getNaglowek2(context).trim()+back;
        if(!InvoiceManager.INSTANCE.getNaglowek3(context).trim().equals(""))
            Strtmp=Strtmp +InvoiceManager.INSTANCE.getNaglowek3(context).trim()+back;
        if(!InvoiceManager.INSTANCE.getNaglowek4(context).trim().equals(""))
            Strtmp=Strtmp +InvoiceManager.INSTANCE.getNaglowek4(context).trim()+back;
        if(!InvoiceManager.INSTANCE.getNaglowek5(context).trim().equals(""))
            Strtmp=Strtmp +InvoiceManager.INSTANCE.getNaglowek5(context).trim()+back;
        if(!InvoiceManager.INSTANCE.getNaglowek6(context).trim().equals(""))
            Strtmp=Strtmp +InvoiceManager.INSTANCE.getNaglowek6(context).trim()+back;

        if(PermissionManager.INSTANCE.canVanselling(context)) {
            StrtmpSub="";
            // Title codes work as in the other printers, with the last match winning. dt
            // containing PA retitles the document as a receipt under van-selling permission.
            if (_order.getDocumentType().contains("FA")) StrtmpSub = "FAKTURA VAT "+_order.getInvoiceNo();

            if (_order.getDocumentType().contains("WZ")) StrtmpSub = "Dokument WZ  "+_order.getInvoiceNo();

            if (_order.getDocumentType().contains("DD")) StrtmpSub = "Dokument Dostawy  "+_order.getInvoiceNo();

            if (_order.getDocumentType().contains("PA")) StrtmpSub = "FAKTURA DO PARAGONU: "+_order.getInvoiceNo();

            if (dt.contains("PA")) StrtmpSub = "PARAGON: "+_order.getInvoiceNo();

        } else {
            StrtmpSub="";
            if(_order.getDocumentType().contains("FA")) StrtmpSub="ZAM\u00d3WIENIE do FV "+_order.getInvoiceNo();
            if(_order.getDocumentType().contains("WZ")) StrtmpSub="ZAM\u00d3WIENIE do WZ  "+_order.getInvoiceNo();
            if(_order.getDocumentType().contains("DD")) StrtmpSub="ZAM\u00d3WIENIE do DD  "+_order.getInvoiceNo();
            if(_order.getDocumentType().contains("PA")) StrtmpSub="ZAM\u00d3WIENIE do PA "+_order.getInvoiceNo();
        }

        // Dokument Dostawy
        if (_order.getDocumentType().contains("DO")) {
            // DO in the type forces the delivery title whatever the permission. ZW in the type
            // then replaces the printed title with the packaging-return caption.
            StrtmpSub = "Dokument Dostawy  "+_order.getInvoiceNo();
        }
        // tab and tab2 wrap the title, which is followed by two line breaks. Here ZW in the
        // document type marks a return document, which is unrelated to the negative-rate marker of
        // the other printers.
        Strtmp=Strtmp + tab+(_order.getDocumentType().contains("ZW") ?
                "  Zwrot Opakowa\u0144  "+_order.getInvoiceNo() : StrtmpSub)+tab2+back+back;

        // If customer and payer share an id, one combined block is printed. Otherwise a customer
        // block, a blank line and a payer block without the extra line are printed. Fields are
        // padded to 64 without an indent.
        if(_order.getCustomer().getId().equals(_order.getPayer().getId())) {

            StrtmpSub = "   Odbiorca/Nabywca/P\u0142atnik:     NIP:"
                    +String.format("%1$-13s", _order.getCustomer().getNip().trim())+back;
            Strtmp=Strtmp+StrtmpSub;

            StrtmpSub = String.format("%1$-64s", _order.getCustomer().getName1().trim())+back;
            Strtmp=Strtmp+StrtmpSub;
            if(!_order.getCustomer().getName2().trim().equals("")) {
                StrtmpSub = String.format("%1$-64s", _order.getCustomer().getName2().trim())+back;
                Strtmp=Strtmp+StrtmpSub;
            }
            StrtmpSub = String.format("%1$-64s", _order.getCustomer().getPostcode()+" "+_order.getCustomer().getCity(context))+back;
            Strtmp=Strtmp+StrtmpSub;
            StrtmpSub = String.format("%1$-64s", _order.getCustomer().getAddress().trim())+back;
            Strtmp=Strtmp+StrtmpSub;
            if (_order.getCustomer().getExtraline().trim().length() > 0) {
                StrtmpSub = String.format("%1$-64s", _order.getCustomer().getExtraline().trim())+back;
                Strtmp=Strtmp+StrtmpSub;
            }

        } else {
            StrtmpSub = "   Odbiorca:                    NIP:"
                    +String.format("%1$-13s", _order.getCustomer().getNip().trim())+back;
            Strtmp=Strtmp+StrtmpSub;

            StrtmpSub = String.format("%1$-64s", _order.getCustomer().getName1().trim())+back;
            Strtmp=Strtmp+StrtmpSub;
            if(!_order.getCustomer().getName2().trim().equals("")) {
                StrtmpSub = String.format("%1$-64s", _order.getCustomer().getName2().trim())+back;
                Strtmp=Strtmp+StrtmpSub;
            }
            StrtmpSub = String.format("%1$-64s", _order.getCustomer().getPostcode()+" "+_order.getCustomer().getCity(context))+back;
            Strtmp=Strtmp+StrtmpSub;
            StrtmpSub = String.format("%1$-64s", _order.getCustomer().getAddress().trim())+back;
            Strtmp=Strtmp+StrtmpSub;
            if (_order.getCustomer().getExtraline().trim().length() > 0) {
                StrtmpSub = String.format("%1$-64s", _order.getCustomer().getExtraline().trim())+back;
                Strtmp=Strtmp+StrtmpSub;
            }


            StrtmpSub = " "+back;
            Strtmp=Strtmp+StrtmpSub;

            Strtmp=Strtmp+"   Nabywca/P\u0142atnik:              NIP:"
                    +String.format("%1$-13s", _order.getPayer().getNip().trim())+back;

            StrtmpSub = String.format("%1$-64s", _order.getPayer().getName1().trim())+back;
            Strtmp=Strtmp+StrtmpSub;
            if(!_order.getPayer().getName2().trim().equals("")) {
                StrtmpSub = String.format("%1$-64s", _order.getPayer().getName2().trim())+back;
                Strtmp=Strtmp+StrtmpSub;
            }
            StrtmpSub = String.format("%1$-64s", _order.getPayer().getPostcode()+" "+_order.getPayer().getCity(context))+back;
            Strtmp=Strtmp+StrtmpSub;
            StrtmpSub = String.format("%1$-64s", _order.getPayer().getAddress().trim())+back;
            Strtmp=Strtmp+StrtmpSub;
        }

        StrtmpSub = " "+back;
        Strtmp=Strtmp+StrtmpSub;


        Strtmp=Strtmp+Ppager1+back;

        // Return documents use the Z captions: a return heading and a packaging name column.
        if(_order.getDocumentType().contains("ZW"))
            Strtmp=Strtmp+PtitleZ+back;
        else
            Strtmp=Strtmp+Ptitle+back;

        if(_order.getDocumentType().contains("ZW")) {
            Strtmp = Strtmp + Ptitle2Z + back;
        } else {
            Strtmp = Strtmp + Ptitle2 + back;
        }

        Strtmp=Strtmp+Ppager2+back;

        //KOSZYK
        int np=1;

    	vat = new cVat();
        // Return documents print the returned quantity (quantityP). Other documents print the
        // delivered quantity, and skip the name and quantity when it is zero.
        for(OrderPosition detail : _order.getOrderPositions()) {

            if (_order.getDocumentType().contains("ZW")) {

                // Names over 40 characters go on their own line padded to 60, and the quantity
                // continues on the next line after 33 spaces. Shorter names are padded to 40.
                if(detail.getProduct().getName().trim().length()>40)
                    StrtmpSub=String.format("%1$2d.", np)+String.format("%1$-60s",detail.getProduct().getName().trim())+back
                            +"                                 ";
                else
                    StrtmpSub=String.format("%1$2d.", np)
                            +String.format("%1$-40s",detail.getProduct().getName().trim());

                // A zero returned quantity leaves only the name and a line break.
                if(detail.getQuantityP().compareTo(BigDecimal.ZERO)!=0)
                    StrtmpSub=StrtmpSub+String.format("%1$8s",
                            String.format("%1$4.3f", detail.getQuantityP())).replace(",000", "    ")
                            +String.format("%1$3s",detail.getProduct().getUnit())
                            +back;
                else
                    StrtmpSub=StrtmpSub+back;

                vat.add(detail.getCostWithoutTax(), detail.getVat(), detail.getTax(), detail.getCostWithTax(), detail.getCostWithTax());

                if(detail.getProduct().getNrPartii().trim().length()>0)
                    StrtmpSub=StrtmpSub+" "+detail.getProduct().getNrPartii().trim()+back;

                if(detail.getOtherInfo().trim().length()>0)
                    StrtmpSub=StrtmpSub+" "+detail.getOtherInfo().trim()+back;

                np++;
            } else {

                StrtmpSub="";
                // StrtmpSub starts empty, so a zero-quantity position contributes only its batch
                // and info lines.
                if(detail.getQuantity().compareTo(BigDecimal.ZERO)!=0) {
                    if(detail.getProduct().getName().trim().length()>40)
                        StrtmpSub=String.format("%1$3d.", np)+String.format("%1$-60s",
                                detail.getProduct().getName().trim())+back
                                +"                                 ";
                    else
                        StrtmpSub=String.format("%1$3d.", np)
                                +String.format("%1$-40s",detail.getProduct().getName().trim());

                    // %4.3f in an 8-wide field. ",000" becomes four spaces, so 12,000 prints as
                    // "12    ".
                    StrtmpSub = StrtmpSub + String.format("%1$8s",
                            String.format("%1$4.3f", detail.getQuantity())).replace(",000", "    ")
                            + String.format("%1$3s", detail.getProduct().getUnit())
                            + back;
                }

                vat.add(detail.getCostWithoutTaxN(), detail.getVat(), detail.getTaxN(), detail.getCostWithTaxN(), detail.getPriceRealB().multiply(detail.getQuantity()));

                if(detail.getProduct().getNrPartii().trim().length()>0)
                    StrtmpSub=StrtmpSub+" "+detail.getProduct().getNrPartii().trim()
                            +back;

                if(detail.getOtherInfo().trim().length()>0)
                    StrtmpSub=StrtmpSub+" "+detail.getOtherInfo().trim()
                            +back;

                np++;
            }

            Strtmp=Strtmp+StrtmpSub;
        }
        //KOSZYK

        //stopka
        Strtmp=Strtmp+Ppager1+back;

        // Return documents get no value line; other documents print the order's net total.
        if(!_order.getDocumentType().contains("ZW")) {
            StrtmpSub = " Towary posiadaj\u0105 wymagane atesty   Razem:"
                    + String.format("%1$11s", String.format("%1$9.2f", _order.getPriceWithoutTax())) + back;
            Strtmp = Strtmp + StrtmpSub;
        }

        StrtmpSub = "Towary i opak.po sprawdzeniu ilo\u015bci i jako\u015bci z dok. odebra\u0142em"
                +back+" "+back;

        Strtmp=Strtmp+StrtmpSub;

        Strtmp=Strtmp+"Odebra\u0142:                           Wystawi\u0142:                    "+back;
        Strtmp=Strtmp+" "+back;
        // The print signature goes on the issuer's dotted line, followed by the delivery date.
        Strtmp=Strtmp+".............................    "+PreferencesManager.INSTANCE.getPrintSign(context)+" "+back;
        StrtmpSub = "(podpis odbiorcy)                  " +
                "Data dostawy: "+String.format("%1$te-%1$tm-%1$tY",_order.getOrderDate())+back;

        Strtmp=Strtmp+StrtmpSub;
        //stopka

        String printText = PreferencesManager.INSTANCE.getPrintText(context);
        // The optional preference text is appended with CRLF turned into back.
        if(printText.length()>0){
            Strtmp=Strtmp+back+printText.replace("\r\n", back)+back;
        }

        // All spaces become sub at the end.
        Strtmp=Strtmp.replaceAll(" ", sub);

        return Strtmp;
    }

    /**
     * Returns an empty text.
     * @param context
     * @param _order Order information
     */
    public static String printToFileFI(Context context, OrderView _order, String back, String tab, String tab2, String sub, String dt) {
        return "".replaceAll(" ", sub);
    }

    /**
     * Draws the wide invoice layout onto A4 PDF pages and writes them to toFile. x stays at 18
     * points, the first baseline is at 36, and each line adds 12. Page breaks are checked after
     * each position and at fixed points in the footer, and each break redraws a continuation
     * header.
     */
    public static void printToPdf(Context context, Order order, File toFile) {
        try {
            FileOutputStream oStream = new FileOutputStream(toFile);
            // setColorMode(1) passes the value of PrintAttributes.COLOR_MODE_MONOCHROME.
            PrintAttributes attributes = new PrintAttributes.Builder()
                    .setColorMode(1)
                    .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                    .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                    .build();

            PrintedPdfDocument doc = new PrintedPdfDocument(context, attributes);


            // Pages are numbered from 0, and pageno tracks the index of the page in progress.
            PdfDocument.Page page = doc.startPage(0);
            Canvas canvas = page.getCanvas();

            Paint tPaint = new Paint();


            // A monospaced face keeps the space-padded columns aligned; proportional glyph widths
            // would break the alignment.
            tPaint.setTextSize(7);
            tPaint.setTypeface(Typeface.MONOSPACE);

            int curCharPos = 18;
            int curLinePos = 36;


            String strLine = "";
            strLine = "Sprzedawca:";
            strLine = strLine + "                                                         Data wystawienia: ";
            strLine = strLine + String.format("%1$te-%1$tm-%1$tY", order.getOrderDate());
            canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
            curLinePos = curLinePos + 12;
            strLine = InvoiceManager.INSTANCE.getNaglowek1(context) + " ";
            canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
            curLinePos = curLinePos + 12;
            strLine = InvoiceManager.INSTANCE.getNaglowek2(context) + " ";
            canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
            curLinePos = curLinePos + 12;
            strLine = InvoiceManager.INSTANCE.getNaglowek3(context) + " ";
            canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
            curLinePos = curLinePos + 12;
            strLine = InvoiceManager.INSTANCE.getNaglowek4(context) + " ";
            canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
            curLinePos = curLinePos + 12;
            if(!InvoiceManager.INSTANCE.getNaglowek5(context).trim().equals("")) {
                strLine = InvoiceManager.INSTANCE.getNaglowek5(context) + " ";
                canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                curLinePos = curLinePos + 12;
            }
            if(!InvoiceManager.INSTANCE.getNaglowek6(context).trim().equals("")) {
                strLine = InvoiceManager.INSTANCE.getNaglowek6(context) + " ";
                canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                curLinePos = curLinePos + 12;
            }


            // sTitle starts empty and is repeated in every continuation line. Unlike the text
            // printers, there is no receipt override.
            String sTitle = "";
            if (PermissionManager.INSTANCE.canVanselling(context)){
                if (order.getDocumentType().contains("FA")) {
                    sTitle = "FAKTURA VAT " + order.getInvoiceNo();
                }
                if (order.getDocumentType().contains("WZ")) {
                    sTitle = "Dokument WZ  " + order.getInvoiceNo();
                }
                if (order.getDocumentType().contains("DD")) {
                    sTitle = "Dokument Dostawy  " + order.getInvoiceNo();
                }
                if (order.getDocumentType().contains("PA")) {
                    sTitle = "FAKTURA DO PARAGONU: " + order.getInvoiceNo();
                }
            } else {
                if (order.getDocumentType().contains("FA")) {
                    sTitle = "ZAMÓWIENIE do FV " + order.getInvoiceNo();
                }
                if (order.getDocumentType().contains("WZ")) {
                    sTitle = "ZAMÓWIENIE do WZ  " + order.getInvoiceNo();
                }
                if (order.getDocumentType().contains("DD")) {
                    sTitle = "ZAMÓWIENIE do DD  " + order.getInvoiceNo();
                }
                if (order.getDocumentType().contains("PA")) {
                    sTitle = "ZAMÓWIENIE do PA " + order.getInvoiceNo();
                }
            }
            String path = "                                                  " + sTitle;
            canvas.drawText(path, curCharPos, curLinePos, tPaint);
            curLinePos = curLinePos + 12;
            if (order.getCustomer().getPostcode().trim().equals("......")) {
                strLine = "   Odbiorca/Nabywca/Płatnik:  " + "";
                canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                curLinePos = curLinePos + 12;
                strLine = " " + order.getDescription().trim();
                canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                curLinePos = curLinePos + 12;
                strLine = " " + "" + "";
                canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                curLinePos = curLinePos + 12;
            } else {
                strLine = "   Odbiorca:               NIP:";
                strLine = strLine + String.format("%1$-13s", order.getCustomer().getNip().trim());
                strLine = strLine + "                         Nabywca/Płatnik:                 NIP:";
                strLine = strLine + String.format("%1$-13s", order.getPayer().getNip().trim());
                canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                curLinePos = curLinePos + 12;
                strLine = "   " + String.format("%1$-66s", order.getCustomer().getName1().trim());
                strLine = strLine + String.format("%1$-65s", order.getPayer().getName1().trim());
                canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                curLinePos = curLinePos + 12;
                strLine = "   " + String.format("%1$-66s", order.getCustomer().getName2().trim());
                strLine = strLine + String.format("%1$-65s", order.getPayer().getName2().trim());
                canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                curLinePos = curLinePos + 12;
                strLine = "   " + String.format("%1$-66s", order.getCustomer().getPostcode() + " " + order.getCustomer().getCity(context));
                strLine = strLine + String.format("%1$-65s", order.getPayer().getPostcode() + " " + order.getPayer().getCity(context));
                canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                curLinePos = curLinePos + 12;
                strLine = "   " + String.format("%1$-66s", order.getCustomer().getAddress().trim());
                strLine = strLine + String.format("%1$-65s", order.getPayer().getAddress().trim());
                canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                curLinePos = curLinePos + 12;

                if (order.getCustomer().getExtraline().trim().length() > 0) {
                    strLine = "   " + String.format("%1$-66s", order.getCustomer().getExtraline().trim());
                    canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                    curLinePos = curLinePos + 12;
                }

                strLine = " " + "" + "";
                canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                curLinePos = curLinePos + 12;
            }

            strLine = "" + Ipager1;
            canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
            curLinePos = curLinePos + 12;
            // Ten trailing spaces make charAt(1) valid for any setting. '1' selects the discount
            // captions Ib, and anything else Ia. Delivery documents get no separate caption set
            // here.
            String print_cp = PreferencesManager.INSTANCE.getPrintCP(context) + "          ";
            if (print_cp.charAt(1) == '1') {
                strLine = "" + Ibtitle;
                canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                curLinePos = curLinePos + 12;
                if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(context)) {
                    strLine = "" + Ibtitle2B;
                } else {
                    strLine = "" + Ibtitle2;
                }
                canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                curLinePos = curLinePos + 12;

            } else {
                strLine = "" + Iatitle;
                canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                curLinePos = curLinePos + 12;
                if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(context)) {
                    strLine = "" + Iatitle2B;
                } else {
                    strLine = "" + Iatitle2;
                }
                canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                curLinePos = curLinePos + 12;

            }


            strLine = "" + Ipager2;
            canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
            curLinePos = curLinePos + 12;

            // pageno counts the finished pages, and sgc numbers the printed positions.
            int pageno = 0;
            int sgc = 1;
            vat = new cVat();

            BigDecimal quantity = BigDecimal.ZERO;
            for (OrderPosition pos : order.getOrderPositions()) {
                // quantity is always zero, so positions with a zero quantity are skipped and take
                // no number. compareTo treats 0.000 as zero.
                if (pos.getQuantity().compareTo(quantity) != 0) {
                    strLine = String.format("%1$3d. ", sgc)
                            + String.format("%1$-13s", pos.getProduct().getEan().trim()) + " ";

                    // Only the text after the first newline of the name is printed. x is 0 when
                    // the name has none.
                    int x = pos.getProduct().getName().indexOf("\n") + 1;
                    if (pos.getProduct().getName().substring(x).trim().length() > 40) {
                        strLine = strLine + String.format("%1$-40s", pos.getProduct().getName().substring(x).trim().substring(0, 40)) + " ";
                    } else {
                        strLine = strLine + String.format("%1$-40s", pos.getProduct().getName().substring(x).trim()) + " ";
                    }

                    strLine = strLine
                            + String.format("%1$6s", String.format("%1$6.2f", pos.getQuantity()).replace(",00", ""))
                            + String.format("%1$4s", pos.getProduct().getUnit());
                    BigDecimal disc;
                    if (pos.getVat().compareTo(BigDecimal.ZERO) != -1) {
                        // The gross branch serves receipts and BruttoAll, the net branch
                        // everything else. Each is split by the discount setting and by exempt
                        // (negative rate) versus taxed.
                        if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(context)) {
                            if (print_cp.charAt(1) == '1') {
                                disc = BigDecimal.ZERO;
                                strLine = strLine
                                        + String.format("%1$9s", String.format("%1$7.2f", pos.getPriceFiscal()))
                                        + String.format("%1$7s", String.format("%1$5.2f", disc));
                            } else {
                                strLine = strLine
                                        + String.format("%1$10s", String.format("%1$7.2f", pos.getPriceFiscal()))
                                        + "      ";
                            }
                            strLine = strLine
                                    + String.format("%1$9s", String.format("%1$7.2f", pos.getPriceFiscal()))
                                    + String.format("%1$10s", String.format("%1$8.2f", pos.getCostWithTaxB()))
                                    + String.format("%1$6s", String.format("%1$4.2f", pos.getVat()).replace(",00", ""))
                                    + String.format("%1$10s", String.format("%1$8.2f", pos.getTaxB(context)))
                                    + String.format("%1$10s", String.format("%1$8.2f", pos.getCostWithTaxB().subtract(pos.getTaxB(context))));


                            canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                            curLinePos = curLinePos + 12;

                            if ((pos.getProduct().getName().substring(x).trim().length() > 40)||(pos.getProduct().getClassification().trim().length() > 0)) {

                                strLine = String.format("%1$-3s ", "    ")
                                        + String.format("%1$-13s", pos.getProduct().getClassification().trim()) + " ";

                                if (pos.getProduct().getName().substring(x).trim().length() > 40) {
                                    strLine = strLine + String.format("%1$-30s", pos.getProduct().getName().substring(x).trim().substring(40)) + " ";
                                }


                                canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                                curLinePos = curLinePos + 12;
                            }

                        } else{
                            // In the plain layout the gross unit price is line gross over
                            // quantity, rounded half-up to cents. Six spaces pad it to the 16
                            // columns the discount layout uses. Zero quantities never reach this
                            // division.
                            if (print_cp.charAt(1) == '1') {
                                strLine = strLine
                                        + String.format("%1$9s", String.format("%1$7.2f", pos.getPrice()))
                                        + String.format("%1$7s", String.format("%1$5.2f", pos.getDiscount()));
                            } else {
                                // gross unit price derived from the line total
                                strLine = strLine
                                        + String.format("%1$10s", String.format("%1$7.2f", pos.getCostWithTax().divide(pos.getQuantity(), 2, BigDecimal.ROUND_HALF_UP)))
                                        + "      ";
                            }
                            strLine = strLine
                                    + String.format("%1$9s", String.format("%1$7.2f", pos.getPriceReal()))
                                    + String.format("%1$10s", String.format("%1$8.2f", pos.getCostWithoutTax()))
                                    + String.format("%1$6s", String.format("%1$4.2f", pos.getVat()).replace(",00", ""))
                                    + String.format("%1$10s", String.format("%1$8.2f", pos.getTax()))
                                    + String.format("%1$10s", String.format("%1$8.2f", pos.getCostWithTax()));
                            canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                            curLinePos = curLinePos + 12;
                            if ((pos.getProduct().getName().substring(x).trim().length() > 40)||(pos.getProduct().getClassification().trim().length() > 0)) {

                                strLine = String.format("%1$-3s ", "    ")
                                        + String.format("%1$-13s", pos.getProduct().getClassification().trim()) + " ";

                                if (pos.getProduct().getName().substring(x).trim().length() > 40) {
                                    strLine = strLine + String.format("%1$-30s", pos.getProduct().getName().substring(x).trim().substring(40)) + " ";
                                }


                                canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                                curLinePos = curLinePos + 12;
                            }

                        }
                    } else {
                        if ((order.getDocumentType().contains("PA")) || PreferencesManager.INSTANCE.getBruttoAll(context)) {
                            if (print_cp.charAt(1) == '1') {
                                disc = BigDecimal.ZERO;
                                strLine = strLine
                                        + String.format("%1$9s", String.format("%1$7.2f", pos.getPriceFiscal()))
                                        + String.format("%1$7s", String.format("%1$5.2f", disc));
                            } else {
                                strLine = strLine
                                        + String.format("%1$10s", String.format("%1$7.2f", pos.getPriceFiscal()))
                                        + "      ";
                            }
                            strLine = strLine
                                    + String.format("%1$9s", String.format("%1$7.2f", pos.getPriceFiscal()))
                                    + String.format("%1$10s", String.format("%1$8.2f", pos.getCostWithTaxB()))
                                    + String.format("%1$6s", "ZW")
                                    + String.format("%1$10s", String.format("%1$8.2f", BigDecimal.ZERO))
                                    + String.format("%1$10s", String.format("%1$8.2f", pos.getCostWithTaxB()));


                            canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                            curLinePos = curLinePos + 12;

                            if ((pos.getProduct().getName().substring(x).trim().length() > 40)||(pos.getProduct().getClassification().trim().length() > 0)) {

                                strLine = String.format("%1$-3s ", "    ")
                                        + String.format("%1$-13s", pos.getProduct().getClassification().trim()) + " ";

                                if (pos.getProduct().getName().substring(x).trim().length() > 40) {
                                    strLine = strLine + String.format("%1$-30s", pos.getProduct().getName().substring(x).trim().substring(40)) + " ";
                                }


                                canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                                curLinePos = curLinePos + 12;
                            }

                        } else {
                            if (print_cp.charAt(1) == '1') {
                                strLine = strLine
                                        + String.format("%1$9s", String.format("%1$7.2f", pos.getPrice()))
                                        + String.format("%1$7s", String.format("%1$5.2f", pos.getDiscount()));
                            } else {
                                strLine = strLine
                                        + String.format("%1$10s", String.format("%1$7.2f", pos.getPriceReal()))
                                        + "      ";
                            }
                            strLine = strLine
                                    + String.format("%1$9s", String.format("%1$7.2f", pos.getPriceReal()))
                                    + String.format("%1$10s", String.format("%1$8.2f", pos.getCostWithoutTax()))
                                    + String.format("%1$6s", "ZW")
                                    + String.format("%1$10s", String.format("%1$8.2f", BigDecimal.ZERO))
                                    + String.format("%1$10s", String.format("%1$8.2f", pos.getCostWithoutTax()));


                            canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                            curLinePos = curLinePos + 12;
                            if ((pos.getProduct().getName().substring(x).trim().length() > 40)||(pos.getProduct().getClassification().trim().length() > 0)) {

                                strLine = String.format("%1$-3s ", "    ")
                                        + String.format("%1$-13s", pos.getProduct().getClassification().trim()) + " ";

                                if (pos.getProduct().getName().substring(x).trim().length() > 40) {
                                    strLine = strLine + String.format("%1$-30s", pos.getProduct().getName().substring(x).trim().substring(40)) + " ";
                                }

                                strLine = "" + strLine;
                                canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                                curLinePos = curLinePos + 12;
                            }

                        }
                    }


                    // Gross mode adds the gross-based tax and fiscal price × quantity. Net mode
                    // adds the tax and priceRealB × quantity.
                    if ((order.getDocumentType().contains("PA")) || PreferencesManager.INSTANCE.getBruttoAll(context)) {
                        vat.add(pos.getCostWithoutTax(), pos.getVat(), pos.getTaxB(context),pos.getCostWithTaxB(),pos.getPriceFiscal().multiply(pos.getQuantity()));

                    } else{
                        vat.add(pos.getCostWithoutTax(), pos.getVat(), pos.getTax(),pos.getCostWithTax(),pos.getPriceRealB().multiply(pos.getQuantity()));

                    }
                    // sgc advances only for printed positions.
                    sgc++;

                    // more than 60 lines on the page
                    if (curLinePos > 36 + 60 * 12) {


                        // Once past 756 points (60 lines below the first baseline), the page is
                        // closed. A separator and a note with the new pageno are drawn, then a
                        // fresh page starts whose header shows pageno + 1. On the first break,
                        // pageno goes from 0 to 1: page 0 reads "str 1" and page 1 opens with "str
                        // 2".
                        canvas.drawText("" + Ipager1, curCharPos, curLinePos, tPaint);
                        curLinePos = curLinePos + 12;
                        pageno++;

                        canvas.drawText(" Ciąg dalszy na następnej stronie                        " + sTitle + "       str " + String.valueOf(pageno), curCharPos, curLinePos, tPaint);

                        doc.finishPage(page);

                        page = doc.startPage(pageno);
                        canvas = page.getCanvas();
                        // A new Paint is set up for each page, with the same size and typeface.
                        tPaint = new Paint();

                        curCharPos = 18;
                        curLinePos = 36;

                        tPaint.setTextSize(7);
                        tPaint.setTypeface(Typeface.MONOSPACE);
                        canvas.drawText(" Ciąg dalszy                                             " + sTitle + "       str " + String.valueOf(pageno + 1), curCharPos, curLinePos, tPaint);
                        curLinePos = curLinePos + 12;

                        canvas.drawText("" + Ipager1, curCharPos, curLinePos, tPaint);
                        curLinePos = curLinePos + 12;
                        if (print_cp.charAt(1) == '1') {
                            canvas.drawText("" + Ibtitle, curCharPos, curLinePos, tPaint);
                            curLinePos = curLinePos + 12;
                            if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(context)) {
                                canvas.drawText("" + Ibtitle2B, curCharPos, curLinePos, tPaint);
                                curLinePos = curLinePos + 12;
                            } else {
                                canvas.drawText("" + Ibtitle2, curCharPos, curLinePos, tPaint);
                                curLinePos = curLinePos + 12;
                            }
                        } else {
                            canvas.drawText("" + Iatitle, curCharPos, curLinePos, tPaint);
                            curLinePos = curLinePos + 12;
                            if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(context)) {
                                canvas.drawText("" + Iatitle2B, curCharPos, curLinePos, tPaint);
                                curLinePos = curLinePos + 12;

                            } else {
                                canvas.drawText("" + Iatitle2, curCharPos, curLinePos, tPaint);
                                curLinePos = curLinePos + 12;

                            }
                        }
                        // The column captions are repeated so that each page starts like the
                        // first.
                        canvas.drawText("" + Ipager2, curCharPos, curLinePos, tPaint);
                        curLinePos = curLinePos + 12;
                    }
                }
            }


            strLine = "" + Ipager1;
            canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
            curLinePos = curLinePos + 12;

            // After the closing separator the same limit is checked. The new page then resumes at
            // the third line (36 + 2 × 12).
            if (curLinePos > 36 + 60 * 12) {

                canvas.drawText(" " + "", curCharPos, curLinePos, tPaint);
                curLinePos = curLinePos + 12;
                pageno++;
                canvas.drawText(" Ciąg dalszy na następnej stronie                        " + sTitle + "       str " + String.valueOf(pageno), curCharPos, curLinePos, tPaint);

                doc.finishPage(page);


                page = doc.startPage(pageno);
                canvas = page.getCanvas();
                tPaint = new Paint();

                curCharPos = 18;
                curLinePos = 36;

                tPaint.setTextSize(7);
                tPaint.setTypeface(Typeface.MONOSPACE);
                canvas.drawText(" Ciąg dalszy                                             " + sTitle + "       str " + String.valueOf(pageno + 1), curCharPos, curLinePos, tPaint);

                curLinePos = curLinePos + 12;
                canvas.drawText(" " + "", curCharPos, curLinePos, tPaint);

                curLinePos = 36 + 2 * 12;
            }

            // With van-selling permission the total, tax breakdown and payment block follow.
            // Otherwise only a net total line is drawn.
            if (PermissionManager.INSTANCE.canVanselling(context)) {
                strLine = " Towary posiadają wymagane atesty                                                       Razem:";
                if ((order.getDocumentType().contains("PA")) || PreferencesManager.INSTANCE.getBruttoAll(context)) {
                    strLine = strLine + String.format("%1$11s", String.format("%1$9.2f", order.getPriceWithTaxB()));
                } else {
                    strLine = strLine + String.format("%1$11s", String.format("%1$9.2f", order.getPriceWithoutTax()));

                }
                canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                curLinePos = curLinePos + 12;

                // A lower limit of 55 lines moves the tax block to a new page when fewer lines
                // remain.
                if (curLinePos > 36 + 55 * 12) {

                    canvas.drawText(" " + "", curCharPos, curLinePos, tPaint);
                    curLinePos = curLinePos + 12;
                    pageno++;
                    canvas.drawText(" Ciąg dalszy na następnej stronie                        " + sTitle + "       str " + String.valueOf(pageno), curCharPos, curLinePos, tPaint);

                    doc.finishPage(page);


                    page = doc.startPage(pageno);

                    canvas = page.getCanvas();
                    tPaint = new Paint();

                    curCharPos = 18;
                    curLinePos = 36;

                    tPaint.setTextSize(7);
                    tPaint.setTypeface(Typeface.MONOSPACE);
                    canvas.drawText(" Ciąg dalszy                                             " + sTitle + "       str " + String.valueOf(pageno + 1), curCharPos, curLinePos, tPaint);

                    curLinePos = curLinePos + 12;
                    canvas.drawText(" " + "", curCharPos, curLinePos, tPaint);
                    curLinePos = 36 + 2 * 12;
                }


                strLine = "                                                                      __________Szczegółowe rozliczenie podatku VAT___________";

                strLine = strLine + "";
                strLine = strLine + "";


                canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                curLinePos = curLinePos + 12;
                if ((order.getDocumentType().contains("PA")) || PreferencesManager.INSTANCE.getBruttoAll(context)) {
                    strLine = "                                                                      |Wartość z VAT  | VAT % |  Wartość VAT  |Wartość bez VAT|";
                } else {
                    strLine = "                                                                      |Wartość bez VAT| VAT % |  Wartość VAT  | Wartość z VAT |";

                }

                canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                curLinePos = curLinePos + 12;
                // Rates are drawn in two passes, with exempt rates last, as in the text printers.
                for (int t = 0; t < vat.sam_vat.size(); t++) {
                    if ((order.getDocumentType().contains("PA")) || PreferencesManager.INSTANCE.getBruttoAll(context)) {
                        if (vat.sam_vat.get(t).compareTo(BigDecimal.ZERO) != -1) {

                            strLine = "                                                                      " +
                                    "|" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_od_br.get(t))) +
                                    " | " + String.format("%1$3s", String.format("%1$2.0f", vat.sam_vat.get(t))) +
                                    "   |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_vatb.get(t))) +
                                    " |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_od_br.get(t).subtract(vat.wartosc_vatb.get(t)))) + " |";
                            canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                            curLinePos = curLinePos + 12;
                        }
                    } else {
                        if (vat.sam_vat.get(t).compareTo(BigDecimal.ZERO) != -1) {

                            strLine = "                                                                      " +
                                    "|" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_bez_vat.get(t))) +
                                    " | " + String.format("%1$3s", String.format("%1$2.0f", vat.sam_vat.get(t))) +
                                    "   |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_vat.get(t))) +
                                    " |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_z_vat.get(t))) + " |";
                            canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                            curLinePos = curLinePos + 12;
                        }

                    }
                }
                for (int t = 0; t < vat.sam_vat.size(); t++) {
                    if ((order.getDocumentType().contains("PA")) || PreferencesManager.INSTANCE.getBruttoAll(context)) {
                        if (vat.sam_vat.get(t).compareTo(BigDecimal.ZERO) == -1) {

                            strLine = "                                                                      " +
                                    "|" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_od_br.get(t))) +
                                    " | " + String.format("%1$3s", "ZW") +
                                    "   |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_vatb.get(t))) +
                                    " |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_od_br.get(t))) + " |";
                            canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                            curLinePos = curLinePos + 12;
                        }
                    } else {
                        if (vat.sam_vat.get(t).compareTo(BigDecimal.ZERO) == -1) {

                            strLine = "                                                                      " +
                                    "|" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_bez_vat.get(t))) +
                                    " | " + String.format("%1$3s", "ZW") +
                                    "   |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_vat.get(t))) +
                                    " |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_z_vat.get(t))) + " |";
                            canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                            curLinePos = curLinePos + 12;
                        }

                    }
                }
                // In gross mode s_z becomes the gross sum, so the value, words and payment lines
                // use it.
                BigDecimal s_bez = BigDecimal.ZERO;
                BigDecimal s_vat = BigDecimal.ZERO;
                BigDecimal s_vatb = BigDecimal.ZERO;
                BigDecimal s_z = BigDecimal.ZERO;
                BigDecimal s_odbr = BigDecimal.ZERO;
                for (int t = 0; t < vat.sam_vat.size(); t++) {
                    s_bez = s_bez.add(vat.wartosc_bez_vat.get(t));
                    s_vat = s_vat.add(vat.wartosc_vat.get(t));
                    s_z = s_z.add(vat.wartosc_z_vat.get(t));
                    s_vatb = s_vatb.add(vat.wartosc_vatb.get(t));
                    s_odbr = s_odbr.add(vat.wartosc_od_br.get(t));
                }
                if ((order.getDocumentType().contains("PA")) || PreferencesManager.INSTANCE.getBruttoAll(context)) {
                    strLine = "                                                               Razem: " +
                            "|" + String.format("%1$14s", String.format("%1$9.2f", s_odbr)) +
                            " |       " +
                            "|" + String.format("%1$14s", String.format("%1$9.2f", s_vatb)) +
                            " |" + String.format("%1$14s", String.format("%1$9.2f", s_odbr.subtract(s_vatb))) + " |";
                    canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                    curLinePos = curLinePos + 12;
                    s_z = s_odbr;
                } else {
                    strLine = "                                                               Razem: " +
                            "|" + String.format("%1$14s", String.format("%1$9.2f", order.getPriceWithoutTax())) +
                            " |       " +
                            "|" + String.format("%1$14s", String.format("%1$9.2f", s_vat)) +
                            " |" + String.format("%1$14s", String.format("%1$9.2f", s_z)) + " |";
                    canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                    curLinePos = curLinePos + 12;
                }

                // The value caption is fixed to the invoice wording whatever the document type.
                strLine = "                                                                                     Wartość faktury:         ";
                strLine = strLine + String.format("%1$15s", String.format("%1$9.2f", s_z));
                canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                curLinePos = curLinePos + 12;

                // The limit is checked again before the words and payment block.
                if (curLinePos > 36 + 60 * 12) {


                    canvas.drawText(" " + "", curCharPos, curLinePos, tPaint);
                    curLinePos = curLinePos + 12;
                    pageno++;
                    canvas.drawText(" Ciąg dalszy na następnej stronie                        " + sTitle + "       str " + String.valueOf(pageno), curCharPos, curLinePos, tPaint);

                    doc.finishPage(page);
                    page = doc.startPage(pageno);
                    canvas = page.getCanvas();
                    tPaint = new Paint();

                    curCharPos = 18;
                    curLinePos = 36;

                    tPaint.setTextSize(7);
                    tPaint.setTypeface(Typeface.MONOSPACE);
                    canvas.drawText(" Ciąg dalszy                                             " + sTitle + "       str " + String.valueOf(pageno + 1), curCharPos, curLinePos, tPaint);

                    curLinePos = curLinePos + 12;
                    canvas.drawText(" " + "", curCharPos, curLinePos, tPaint);
                    curLinePos = 36 + 2 * 12;

                }
                strLine = "Słownie:" + intToPolishString(s_z.intValue()) + " zł " +
                        intToPolishString(s_z.multiply(new BigDecimal(100)).intValue() % 100) + " gr";
                canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                curLinePos = curLinePos + 12;

                // A Z payment draws only the paid line, without its amount in words.
                if (order.getPaymentType().charAt(0) == 'Z') {
                    strLine = "                                                                                Zapłacono gotówką:            ";
                    strLine = strLine + String.format("%1$15s", String.format("%1$9.2f", s_z));

                    canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                    curLinePos = curLinePos + 12;
                } else {
                    if (order.getCash().compareTo(BigDecimal.ZERO) > 0) {
                        strLine = "                                                                                Zapłacono gotówką:            ";

                        strLine = strLine + String.format("%1$15s", String.format("%1$9.2f", order.getCash()));

                        canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                        curLinePos = curLinePos + 12;
                        strLine = "Zapłacono słownie:" + intToPolishString(order.getCash().intValue()) + " zł " +
                                intToPolishString(order.getCash().multiply(new BigDecimal(100)).intValue() % 100) + " gr";

                        canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                        curLinePos = curLinePos + 12;
                    }
                    if (order.getCash().compareTo(s_z) != 0) {
                        strLine = "                                                                                Pozostało do zapłaty:         ";

                        strLine = strLine + String.format("%1$15s", String.format("%1$9.2f", s_z.subtract(order.getCash())));

                        canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                        curLinePos = curLinePos + 12;

                        strLine = "Pozostało do zapłaty słownie:" + intToPolishString(s_z.subtract(order.getCash()).intValue()) + " zł " +
                                intToPolishString(s_z.subtract(order.getCash()).multiply(new BigDecimal(100)).intValue() % 100) + " gr";

                        canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                        curLinePos = curLinePos + 12;

                        if (order.getPaymentType().charAt(0) == 'P') {
                            strLine = "                                                  " + "Sposób płatności: " + "PRZELEWEM";
                        } else {
                            strLine = "                                                  " + "Sposób płatności: " + "GOTÓWKĄ  ";
                        }
                        strLine = strLine + "          TERMIN ZAPŁATY:"+String.format("%1$te-%1$tm-%1$tY",order.getPaymentDate());


                        canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                        curLinePos = curLinePos + 12;

                        strLine = "Od dokumentów opłaconych po terminie naliczamy ustawowe odsetki/    " + "";

                        canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                        curLinePos = curLinePos + 12;
                    }
                }

                // Final limit check before the signature block.
                if (curLinePos > 36 + 60 * 12) {


                    canvas.drawText(" " + "", curCharPos, curLinePos, tPaint);
                    curLinePos = curLinePos + 12;
                    pageno++;
                    canvas.drawText(" Ciąg dalszy na następnej stronie                        " + sTitle + "       str " + String.valueOf(pageno), curCharPos, curLinePos, tPaint);

                    doc.finishPage(page);


                    page = doc.startPage(pageno);
                    canvas = page.getCanvas();
                    tPaint = new Paint();

                    curCharPos = 18;
                    curLinePos = 36;

                    tPaint.setTextSize(7);
                    tPaint.setTypeface(Typeface.MONOSPACE);
                    canvas.drawText(" Ciąg dalszy                                             " + sTitle + "       str " + String.valueOf(pageno + 1), curCharPos, curLinePos, tPaint);

                    curLinePos = curLinePos + 12;
                    canvas.drawText(" " + "", curCharPos, curLinePos, tPaint);
                    curLinePos = 36 + 2 * 12;
                }

                strLine = "Towary i opakowania po sprawdzeniu ilości i jakości wraz z oryginałem dokumentu odebrałem-";
                strLine = strLine + "";
                strLine = strLine + " " + "";

                canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                curLinePos = curLinePos + 12;

                strLine = "Upoważniony do odbioru dokumentu                  Upoważniony do wystawiania dokumentu              Towar wydał:  ...............";
                strLine = strLine + "";
                strLine = strLine + "";

                canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                curLinePos = curLinePos + 12;

                strLine = " ";
                strLine = strLine + "";
                strLine = strLine + "";

                canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                curLinePos = curLinePos + 12;

                canvas.drawText("..................................                "+PreferencesManager.INSTANCE.getPrintSign(context)+" ", curCharPos, curLinePos, tPaint);
                curLinePos = curLinePos + 12;

                canvas.drawText("   (czytelny podpis odbiorcy)                                                             Data dostawy (wykonania usługi): "
                        +String.format("%1$te-%1$tm-%1$tY",order.getOrderDate()), curCharPos, curLinePos, tPaint);
            } else {
                // The order printout without permission draws only the net total on the current
                // line.
                strLine = "                                                                        Razem:"
                        + String.format("%1$11s", String.format("%1$9.2f", order.getPriceWithoutTax()));
                canvas.drawText(strLine, curCharPos, curLinePos, tPaint);

            }


            // The last page is finished, the document is written to the stream, and then both are
            // closed. A FileNotFoundException or IOException prints its stack trace, and the
            // method returns normally.
            doc.finishPage(page);
            doc.writeTo(oStream);
            doc.close();

            oStream.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the order as a single A4 monochrome PDF to fname, building every row as a fixed-width
     * text line drawn at x = 18. A FileNotFoundException ends the method with nothing written.
     * Every IOException prints its stack trace.
     */
    public static void printToPdfW(Context context, Order order, File fname) {
        try {
            FileOutputStream os = new FileOutputStream(fname);
            PrintAttributes attrib = new PrintAttributes.Builder().
                    setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME).
                    setMediaSize(PrintAttributes.MediaSize.ISO_A4).
                    setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
            PrintedPdfDocument doc = new PrintedPdfDocument(context, attrib);
            PdfDocument.Page page = doc.startPage(0);
            Canvas cnv = page.getCanvas();
            Paint paint = new Paint();
            paint.setTextSize(7f);
            paint.setTypeface(Typeface.MONOSPACE);

            // pagesplit is the line index on the page, and a line is drawn at y = 12 × pagesplit +
            // 36. Index 0 sits at 36 and index 1 at 48.
            String info_line = "Sprzedawca:                                                         Data wystawienia: "+String.format("%1$te-%1$tm-%1$tY", order.getOrderDate());
            cnv.drawText(info_line, 18, 36, paint);

            String title = InvoiceManager.INSTANCE.getNaglowek1(context) + " ";
            int pagesplit=  1;
            cnv.drawText(title, 18, 12 * (pagesplit) + 36, paint);
            pagesplit++;
            title = InvoiceManager.INSTANCE.getNaglowek2(context) + " ";
            cnv.drawText(title, 18, 12 * (pagesplit) + 36, paint);
            pagesplit++;
            title = InvoiceManager.INSTANCE.getNaglowek3(context) + " ";
            cnv.drawText(title, 18, 12 * (pagesplit) + 36, paint);
            pagesplit++;
            title = InvoiceManager.INSTANCE.getNaglowek4(context) + " ";
            cnv.drawText(title, 18, 12 * (pagesplit) + 36, paint);
            pagesplit++;
            if(!InvoiceManager.INSTANCE.getNaglowek5(context).trim().equals("")) {
                title = InvoiceManager.INSTANCE.getNaglowek5(context) + " ";
                cnv.drawText(title, 18, 12 * (pagesplit) + 36, paint);
            pagesplit++;
            }
            if(!InvoiceManager.INSTANCE.getNaglowek6(context).trim().equals("")) {
                title = InvoiceManager.INSTANCE.getNaglowek6(context) + " ";
                cnv.drawText(title, 18, 12 * (pagesplit) + 36, paint);
                pagesplit++;
            }


            // Title chain: FA or empty first, then WZ, DD and PA override in turn. There is no
            // receipt override, because there is no type parameter.
            if(PermissionManager.INSTANCE.canVanselling(context)) {
                if(order.getDocumentType().contains("FA")) {
                    title = "FAKTURA VAT " + order.getInvoiceNo();
                } else {
                    title = "";
                }
                if(order.getDocumentType().contains("WZ")) {
                    title = "Dokument WZ  " + order.getInvoiceNo();
                }
                if(order.getDocumentType().contains("DD")) {
                    title = "Dokument Dostawy  " + order.getInvoiceNo();
                }
                if(order.getDocumentType().contains("PA")) {
                    title = "FAKTURA DO PARAGONU: " + order.getInvoiceNo();
                }
            } else {
                if(order.getDocumentType().contains("FA")) {
                    title = "ZAMÓWIENIE do FV " + order.getInvoiceNo();
                } else {
                    title = "";
                }
                if(order.getDocumentType().contains("WZ")) {
                    title = "ZAMÓWIENIE do WZ  " + order.getInvoiceNo();
                }
                if(order.getDocumentType().contains("DD")) {
                    title = "ZAMÓWIENIE do DD  " + order.getInvoiceNo();
                }
                if(order.getDocumentType().contains("PA")) {
                    title = "ZAMÓWIENIE do PA " + order.getInvoiceNo();
                }
            }

            // document name, repeated in the page continuation lines
            String docName = title;
            // title serves as the line buffer from here on, so only docName keeps the bare title.
            title = "                                                  " + docName;
            cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
            if(order.getCustomer().getPostcode().trim().equals("......")) {
                title = "   Odbiorca/Nabywca/Płatnik:  "+"";
                cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                title = " "+order.getDescription().trim();
                cnv.drawText(title, 18,  12* (pagesplit++) + 36, paint);
                title = " "+""+"";
                cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
            } else {
                title = "   Odbiorca:               NIP:" + String.format("%1$-13s", order.getCustomer().getNip().trim()) + "                         Nabywca/Płatnik:                 NIP:" + String.format("%1$-13s", order.getPayer().getNip().trim());
                cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                title = "   " + String.format("%1$-66s", order.getCustomer().getName1().trim()) + String.format("%1$-65s", order.getPayer().getName1().trim());
                cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                title = "   " + String.format("%1$-66s", order.getCustomer().getName2().trim()) + String.format("%1$-65s", order.getPayer().getName2().trim());
                cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                title = "   " + String.format("%1$-66s", order.getCustomer().getPostcode() + " " + order.getCustomer().getCity(context)) + String.format("%1$-65s", order.getPayer().getPostcode() + " " + order.getPayer().getCity(context));
                cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                title = "   " + String.format("%1$-66s", order.getCustomer().getAddress().trim()) + String.format("%1$-65s", order.getPayer().getAddress().trim());
                cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                if(order.getCustomer().getExtraline().trim().length()>0) {
                    title = "   " + String.format("%1$-66s", order.getCustomer().getExtraline().trim());
                    cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                }
                title = " "+""+"";
                cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
            }
//============ lista
            title = Ipager1;
            cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
            // The second setting character selects the E captions (discount, 50-character name) or
            // the D captions (60-character name).
            String printCP = PreferencesManager.INSTANCE.getPrintCP(context) + "          ";
            if(printCP.charAt(1) == '1') {
                title = Ietitle;
                cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(context)) {
                    title = Ietitle2B;
                    cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                } else {
                    title = Ietitle2;
                    cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                }
            } else {
                title = Idtitle;
                cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(context)) {
                    title = Idtitle2B;
                    cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                } else {
                    title = Idtitle2;
                    cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                }
            }

            title = Ipager2;
            cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);

            // n numbers the printed positions, and pgno is the index of the current page.
            vat = new cVat();
            int n = 1;
            int pgno = 0;

            for(OrderPosition op: order.getOrderPositions()) {
                // Zero-quantity positions are skipped entirely, taking neither a row nor an
                // accumulator entry.
                if(op.getQuantity().compareTo(BigDecimal.ZERO) != 0) {
                    title = String.format("%1$3d. ", n) + String.format("%1$-13s", op.getProduct().getEan().trim())+" ";
                    int l=op.getProduct().getName().indexOf("\n")+1;
                    // Names are cut at 50 characters in the discount layout or 60 in the plain
                    // one, and the rest goes to a continuation row.
                    if(printCP.charAt(1) == '1') {
                        if(op.getProduct().getName().substring(l).trim().length()>50) {
                            title = title + String.format("%1$-50s", op.getProduct().getName().substring(l).trim().substring(0,50)) + " ";
                        } else {
                            title = title + String.format("%1$-50s", op.getProduct().getName().substring(l).trim()) + " ";
                        }
                    } else {
                        if (op.getProduct().getName().substring(l).trim().length()>60) {
                            title = title + String.format("%1$-60s", op.getProduct().getName().substring(l).trim().substring(0,60))+" ";
                        } else {
                            title = title + String.format("%1$-60s", op.getProduct().getName().substring(l).trim())+" ";
                        }
                    }

                    // %5.2f in a 6-wide field, with ",00" stripped when the locale uses a decimal
                    // comma.
                    title = title+String.format("%1$6s", String.format("%1$5.2f", op.getQuantity()).replace(",00", ""));
                    title = title+String.format("%1$4s", op.getProduct().getUnit());
                    if(op.getVat().compareTo(BigDecimal.ZERO) != -1) { // nie zw
                        // For receipts or BruttoAll: the fiscal price and a zero discount (or one
                        // space in the plain layout), then fiscal price, gross value, rate,
                        // gross-based tax, and gross minus that tax.
                        if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(context)) {
                            if(printCP.charAt(1) == '1') {
                                title = title + String.format("%1$7s", String.format("%1$5.2f", op.getPriceFiscal())) + String.format("%1$6s", String.format("%1$4.2f", BigDecimal.ZERO));
                            } else {
                                title = title + " ";
                            }
                            title = title + String.format("%1$7s", String.format("%1$6.2f", op.getPriceFiscal())) + String.format("%1$9s", String.format("%1$8.2f", op.getCostWithTaxB())) + String.format("%1$4s", String.format("%1$3.2f", op.getVat()).replace(",00", "")) + String.format("%1$9s", String.format("%1$8.2f", op.getTaxB(context))) + String.format("%1$10s", String.format("%1$9.2f", op.getCostWithTaxB().subtract(op.getTaxB(context))));
                            cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                            if (op.getProduct().getName().substring(l).trim().length() > 50 || op.getProduct().getClassification().trim().length() > 0) {

                                title = String.format("%1$-3s ", "    ") + String.format("%1$-13s", op.getProduct().getClassification().trim()) + " ";
                                if (op.getProduct().getName().substring(l).trim().length() > 50) {
                                    title = title + String.format("%1$-50s", op.getProduct().getName().substring(l).trim().substring(50)) + " ";
                                }
                                cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                            }
                        } else {
                            // In net mode: list price and discount, or one space, then price after
                            // discount, net value, rate, tax and gross value.
                            if(printCP.charAt(1) == '1') {
                                title = title + String.format("%1$7s", String.format("%1$5.2f", op.getPrice())) + String.format("%1$6s", String.format("%1$4.2f", op.getDiscount()));
                            } else {
                                title = title + " ";
                            }
                            title = title + String.format("%1$7s", String.format("%1$6.2f", op.getPriceReal())) + String.format("%1$9s", String.format("%1$8.2f", op.getCostWithoutTax())) + String.format("%1$4s", String.format("%1$3.2f", op.getVat()).replace(",00", "")) + String.format("%1$9s", String.format("%1$8.2f", op.getTax())) + String.format("%1$10s", String.format("%1$9.2f", op.getCostWithTax()));
                            cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                            if(printCP.charAt(1) == '1') {
                                if (op.getProduct().getName().substring(l).trim().length() > 50 || op.getProduct().getClassification().trim().length() > 0) {

                                    title = String.format("%1$-3s ", "    ") + String.format("%1$-13s", op.getProduct().getClassification().trim()) + " ";
                                    if (op.getProduct().getName().substring(l).trim().length() > 50) {
                                        title = title + String.format("%1$-50s", op.getProduct().getName().substring(l).trim().substring(50)) + " ";
                                    }
                                    cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                                }
                            } else {
                                if (op.getProduct().getName().substring(l).trim().length() > 60 || op.getProduct().getClassification().trim().length() > 0) {

                                    title = String.format("%1$-3s ", "    ") + String.format("%1$-13s", op.getProduct().getClassification().trim()) + " ";
                                    if (op.getProduct().getName().substring(l).trim().length() > 60) {
                                        title = title + String.format("%1$-60s", op.getProduct().getName().substring(l).trim().substring(60)) + " ";
                                    }
                                    cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                                }
                            }
                        }
                    } else {
                        // Exempt positions print ZW and a zero tax. Gross mode repeats the gross
                        // value in the last column and net mode the net value.
                        if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(context)) {
                            if(printCP.charAt(1) == '1') {
                                title = title + String.format("%1$7s", String.format("%1$6.2f", op.getPriceFiscal())) + String.format("%1$6s", String.format("%1$5.2f", BigDecimal.ZERO));
                            } else {
                                title = title + " ";
                            }
                            title = title + String.format("%1$7s", String.format("%1$7.2f", op.getPriceFiscal())) + String.format("%1$9s", String.format("%1$8.2f", op.getCostWithTaxB())) + String.format("%1$4s", "ZW") + String.format("%1$9s", String.format("%1$8.2f", BigDecimal.ZERO)) + String.format("%1$10s", String.format("%1$9.2f", op.getCostWithTaxB()));
                            cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                            if(printCP.charAt(1) == '1') {
                                if (op.getProduct().getName().substring(l).trim().length() > 50 || op.getProduct().getClassification().trim().length() > 0) {

                                    title = String.format("%1$-3s ", "    ") + String.format("%1$-13s", op.getProduct().getClassification().trim()) + " ";
                                    if (op.getProduct().getName().substring(l).trim().length() > 50) {
                                        title = title + String.format("%1$-30s", op.getProduct().getName().substring(l).trim().substring(50)) + " ";
                                    }
                                    cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                                }
                            } else {
                                if (op.getProduct().getName().substring(l).trim().length() > 60 || op.getProduct().getClassification().trim().length() > 0) {

                                    title = String.format("%1$-3s ", "    ") + String.format("%1$-13s", op.getProduct().getClassification().trim()) + " ";
                                    if (op.getProduct().getName().substring(l).trim().length() > 60) {
                                        title = title + String.format("%1$-60s", op.getProduct().getName().substring(l).trim().substring(60)) + " ";
                                    }
                                    cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                                }
                            }
                        } else {
                        if(printCP.charAt(1) == '1') {
                            title = title + String.format("%1$7s", String.format("%1$7.2f", op.getPrice())) + String.format("%1$6s", String.format("%1$5.2f", op.getDiscount()));
                        } else {
                            title = title + " ";
                        }
                        title = title + String.format("%1$7s", String.format("%1$7.2f", op.getPriceReal())) + String.format("%1$9s", String.format("%1$8.2f", op.getCostWithoutTax())) + String.format("%1$4s", "ZW") + String.format("%1$9s", String.format("%1$8.2f", BigDecimal.ZERO)) + String.format("%1$10s", String.format("%1$8.2f", op.getCostWithoutTax()));
                        cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                        if(printCP.charAt(1) == '1') {
                            if (op.getProduct().getName().substring(l).trim().length() > 50 || op.getProduct().getClassification().trim().length() > 0) {

                                title = String.format("%1$-3s ", "    ") + String.format("%1$-13s", op.getProduct().getClassification().trim()) + " ";
                                if (op.getProduct().getName().substring(l).trim().length() > 50) {
                                    title = title + String.format("%1$-50s", op.getProduct().getName().substring(l).trim().substring(50)) + " ";
                                }
                                cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                            }
                        } else {
                            if (op.getProduct().getName().substring(l).trim().length() > 60 || op.getProduct().getClassification().trim().length() > 0) {

                                title = String.format("%1$-3s ", "    ") + String.format("%1$-13s", op.getProduct().getClassification().trim()) + " ";
                                if (op.getProduct().getName().substring(l).trim().length() > 60) {
                                    title = title + String.format("%1$-60s", op.getProduct().getName().substring(l).trim().substring(60)) + " ";
                                }
                                cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                            }
                        }
                    }
                    }
                    // Gross mode adds the gross-based tax and fiscal price × quantity. Net mode
                    // adds the tax and priceRealB × quantity.
                    if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(context)) {
                        vat.add(op.getCostWithoutTax(), op.getVat(), op.getTaxB(context), op.getCostWithTaxB(), op.getPriceFiscal().multiply(op.getQuantity()));
                    } else {
                        vat.add(op.getCostWithoutTax(), op.getVat(), op.getTax(), op.getCostWithTax(), op.getPriceRealB().multiply(op.getQuantity()));
                    }
                    n++;
                    // After index 60 the page closes. A separator and a note with ++pgno are drawn
                    // and finishPage is called, then a new page restarts at index 0 with "str pgno
                    // + 1", a separator and the captions. On the first break pgno goes from 0 to
                    // 1: page 0 reads "str 1" and page 1 opens with "str 2".
                    if (pagesplit > 60) { // dzielimy na dalszą stronę
                        title = Ipager1;
                        cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                        title = " Ciąg dalszy na następnej stronie                        "+docName+"       str " + String.valueOf(++pgno);
                        cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                        doc.finishPage(page);
                        page = doc.startPage(pgno);
                        cnv = page.getCanvas();
                        paint = new Paint(); // czyścimy paint
                        paint.setTextSize(7f);
                        paint.setTypeface(Typeface.MONOSPACE);
                        pagesplit = 0;
                        title = " Ciąg dalszy                                             "+docName+"       str " + String.valueOf(pgno+1);
                        cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                        title = Ipager1;
                        cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                        if(printCP.charAt(1) == '1') {
                            title = Ietitle;
                            cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                            if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(context)) {
                                title = Ietitle2B;
                                cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                            } else {
                                title = Ietitle2;
                                cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                            }
                        } else {
                            title = Idtitle;
                            cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                            if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(context)) {
                                title = Idtitle2B;
                                cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                            } else {
                                title = Idtitle2;
                                cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                            }
                        }
                        title = Ipager2;
                        cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                    }
                }
            }
//=========================== podsumowanie
            title = Ipager1;
            cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
            // The closing separator may overflow the page. The new page then gets the continuation
            // note and a blank line.
            if (pagesplit > 60) { // dzielimy na dalszą stronę
                title = " ";
                cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                title = " Ciąg dalszy na następnej stronie                        "+docName+"       str " + String.valueOf(++pgno);
                cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                doc.finishPage(page);
                page = doc.startPage(pgno);
                cnv = page.getCanvas();
                paint = new Paint(); // czyścimy paint
                paint.setTextSize(7f);
                paint.setTypeface(Typeface.MONOSPACE);
                pagesplit = 0;
                title = " Ciąg dalszy                                             "+docName+"       str " + String.valueOf(pgno+1);
                cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                title = " ";
                cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
            }

            if (PermissionManager.INSTANCE.canVanselling(context)) {

                if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(context)) {
                    title = " Towary posiadają wymagane atesty                                                           Razem:" + String.format("%1$11s", String.format("%1$9.2f", order.getPriceWithTaxB()));
                } else {
                    title = " Towary posiadają wymagane atesty                                                           Razem:"+String.format("%1$11s", String.format("%1$9.2f", order.getPriceWithoutTax()));
                }

                cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                // A lower limit of 55 moves the tax block to a new page when fewer lines remain.
                if (pagesplit > 55) { // dzielimy na dalszą stronę
                    title = " ";
                    cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                    title = " Ciąg dalszy na następnej stronie                        "+docName+"       str " + String.valueOf(++pgno);
                    cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                    doc.finishPage(page);
                    page = doc.startPage(pgno);
                    cnv = page.getCanvas();
                    paint = new Paint(); // czyścimy paint
                    paint.setTextSize(7f);
                    paint.setTypeface(Typeface.MONOSPACE);
                    pagesplit = 0;
                    title = " Ciąg dalszy                                             "+docName+"       str " + String.valueOf(pgno+1);
                    cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                    title = " ";
                    cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                }
                title = "                                                                      __________Szczegółowe rozliczenie podatku VAT___________";
                cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(context)) {
                    title = "                                                                      |Wartość z VAT  | VAT % |  Wartość VAT  |Wartość bez VAT|";
                } else {
                    title = "                                                                      |Wartość bez VAT| VAT % |  Wartość VAT  | Wartość z VAT |";
                }

                cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);



                // The first pass skips exempt (negative) rates with continue and the second pass
                // skips all others, so exempt rates print last.
                for (int i = 0; i < vat.sam_vat.size(); i++) {
                    if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(context)) {
                        if (vat.sam_vat.get(i).compareTo(BigDecimal.ZERO) == -1) {
                            continue;
                        }
                        title = "                                                                      |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_od_br.get(i))) + " | " + String.format("%1$3s", String.format("%1$2.0f", vat.sam_vat.get(i))) + "   |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_vatb.get(i)))
                                + " |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_od_br.get(i).subtract(vat.wartosc_vatb.get(i)))) + " |";
                    } else {
                        if (vat.sam_vat.get(i).compareTo(BigDecimal.ZERO) == -1) {
                            continue;
                        }
                        title = "                                                                      |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_bez_vat.get(i))) + " | " + String.format("%1$3s", String.format("%1$2.0f", vat.sam_vat.get(i))) + "   |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_vat.get(i)))
                                + " |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_z_vat.get(i))) + " |";
                    }
                    cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                }

                for (int i = 0; i < vat.sam_vat.size(); i++) {
                    if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(context)) {
                        if (vat.sam_vat.get(i).compareTo(BigDecimal.ZERO) != -1) {
                            continue;
                        }
                        title = "                                                                      |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_od_br.get(i))) + " | " + String.format("%1$3s", "ZW") + "   |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_vatb.get(i)))
                                + " |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_od_br.get(i))) + " |";
                    } else {
                        if (vat.sam_vat.get(i).compareTo(BigDecimal.ZERO) != -1) {
                            continue;
                        }
                        title = "                                                                      |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_bez_vat.get(i))) + " | " + String.format("%1$3s", "ZW") + "   |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_vat.get(i)))
                                + " |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_z_vat.get(i))) + " |";
                    }
                    cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                }
                // Totals across rates: bl is net, bv tax, bvb gross-based tax, bc net plus tax,
                // and br gross.
                BigDecimal bl = BigDecimal.ZERO;
                BigDecimal bv = BigDecimal.ZERO;
                BigDecimal bvb = BigDecimal.ZERO;
                BigDecimal bc = BigDecimal.ZERO;
                BigDecimal br = BigDecimal.ZERO;
                for (int i = 0; i < vat.sam_vat.size(); i++) {
                    bl = bl.add(vat.wartosc_bez_vat.get(i));
                    bv = bv.add(vat.wartosc_vat.get(i));
                    bvb = bvb.add(vat.wartosc_vatb.get(i));
                    bc = bc.add(vat.wartosc_z_vat.get(i));
                    br = br.add(vat.wartosc_od_br.get(i));
                }

                if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(context)) {
                    title = "                                                               Razem: |" + String.format("%1$14s", String.format("%1$9.2f", br)) + " |       |" + String.format("%1$14s", String.format("%1$9.2f", bvb)) + " |"
                            + String.format("%1$14s", String.format("%1$9.2f", br.subtract(bvb))) + " |";
                    // In gross mode bc takes the gross sum, so the value, words and payment lines
                    // use it.
                    bc = br;
                } else {
                    title = "                                                               Razem: |" + String.format("%1$14s", String.format("%1$9.2f", order.getPriceWithoutTax())) + " |       |" + String.format("%1$14s", String.format("%1$9.2f", bv)) + " |"
                            + String.format("%1$14s", String.format("%1$9.2f", bc)) + " |";
                }
                cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);

                title = "                                                                                     Wartość faktury:         " + String.format("%1$15s", String.format("%1$9.2f", bc));
                cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                if (pagesplit > 60) { // dzielimy na dalszą stronę
                    title = " ";
                    cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                    title = " Ciąg dalszy na następnej stronie                        "+docName+"       str " + String.valueOf(++pgno);
                    cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                    doc.finishPage(page);
                    page = doc.startPage(pgno);
                    cnv = page.getCanvas();
                    paint = new Paint(); // czyścimy paint
                    paint.setTextSize(7f);
                    paint.setTypeface(Typeface.MONOSPACE);
                    pagesplit = 0;
                    title = " Ciąg dalszy                                             "+docName+"       str " + String.valueOf(pgno+1);
                    cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                    title = " ";
                    cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                }
                title = "Słownie:" + intToPolishString(bc.intValue()) + " zł " + intToPolishString(bc.multiply(new BigDecimal(100)).intValue() % 100) + " gr";
                cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);

                if (order.getPaymentType().charAt(0) == 'Z') {
                    title = "                                                                                Zapłacono gotówką:            " + String.format("%1$15s", String.format("%1$9.2f", bc));
                    cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                } else {
                    if (order.getCash().compareTo(BigDecimal.ZERO) > 0) {
                        title = "                                                                                Zapłacono gotówką:            " + String.format("%1$15s", String.format("%1$9.2f", order.getCash()));
                        cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                        title = "Zapłacono słownie:" + intToPolishString(order.getCash().intValue()) + " zł " + intToPolishString(order.getCash().multiply(new BigDecimal(100)).intValue() % 100) + " gr";
                        cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                    }
                    if (order.getCash().compareTo(bc) != 0) {
                        title = "                                                                                Pozostało do zapłaty:         " + String.format("%1$15s", String.format("%1$9.2f", bc.subtract(order.getCash())));
                        cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                        title = "Pozostało do zapłaty słownie:" + intToPolishString(bc.subtract(order.getCash()).intValue()) + " zł " + intToPolishString(bc.subtract(order.getCash()).multiply(new BigDecimal(100)).intValue() % 100) + " gr";
                        cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                        if (order.getPaymentType().charAt(0) == 'P') {
                            title = "                                                  Sposób płatności: " + "PRZELEWEM" + "          TERMIN ZAPŁATY:" + String.format("%1$te-%1$tm-%1$tY", order.getPaymentDate());
                        } else {
                            title = "                                                  Sposób płatności: " + "GOTÓWKĄ  " + "          TERMIN ZAPŁATY:" + String.format("%1$te-%1$tm-%1$tY", order.getPaymentDate());
                        }
                        cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                        title = "Od dokumentów opłaconych po terminie naliczamy ustawowe odsetki/    ";
                        cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                    }
                }
                if (pagesplit > 60) { // dzielimy na dalszą stronę
                    title = " ";
                    cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                    title = " Ciąg dalszy na następnej stronie                        "+docName+"       str " + String.valueOf(++pgno);
                    cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                    doc.finishPage(page);
                    page = doc.startPage(pgno);
                    cnv = page.getCanvas();
                    paint = new Paint(); // czyścimy paint
                    paint.setTextSize(7f);
                    paint.setTypeface(Typeface.MONOSPACE);
                    pagesplit = 0;
                    title = " Ciąg dalszy                                             "+docName+"       str " + String.valueOf(pgno+1);
                    cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                    title = " ";
                    cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                }

                title = "Towary i opakowania po sprawdzeniu ilości i jakości wraz z oryginałem dokumentu odebrałem-" + " ";
                cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                title = "Upoważniony do odbioru dokumentu                  Upoważniony do wystawiania dokumentu              Towar wydał:  ...............";
                cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                title = " ";
                cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                title = "..................................                "+PreferencesManager.INSTANCE.getPrintSign(context)+" ";
                cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                title = "   (czytelny podpis odbiorcy)                                                             Data dostawy (wykonania usługi): " + String.format("%1$te-%1$tm-%1$tY", order.getOrderDate());
                cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
            }else {
                title = "                                                                        Razem:" + String.format("%1$11s", String.format("%1$9.2f", order.getPriceWithoutTax()));
                // The order-only total is drawn at the current index without advancing it.
                cnv.drawText(title, 18, 12 * (pagesplit) + 36, paint);
            }
            doc.finishPage(page);
            doc.writeTo(os);
            doc.close();
            os.close();
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

	/**
	 * Opens file for writing and closes it again. FileOutputStream creates the file or truncates
	 * it to zero length, and nothing is written, so the file ends up empty.
	 */
	public static void printToPdf(final Context context, final OrderView orderView, final File file)
	{
		try {
			FileOutputStream fileOutputStream = null;

			try {

				fileOutputStream = new FileOutputStream(file);

			} catch (FileNotFoundException e) {
				// A FileNotFoundException is printed and leaves fileOutputStream null, so the
				// finally block skips close.
				e.printStackTrace();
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
	 * Renders the cash receipt text of printToFileKP as PDF pages in file. "\n" as the line break
	 * matches the split in textToPdf, empty strings drop the title codes, and " " as filler leaves
	 * spaces unchanged.
	 */
	public static void printToPdf(final Context context, final Payment payment,final File file)
	{
		try {
			FileOutputStream fileOutputStream = null;

			try {

				fileOutputStream = new FileOutputStream(file);
				// The stream is opened before the text is built. An IOException from textToPdf
				// bypasses the inner catch; finally closes the stream, and the outer catch prints
				// the exception.
				textToPdf(context, printToFileKP(context, payment, "\n", "", "", " "), fileOutputStream);

			} catch (FileNotFoundException e) {
				e.printStackTrace();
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
	 * Same pipeline for the sales report built by printToFileFI(context, datefrom, dateto, ...).
	 * The dates bound the query inclusively.
	 */
	public static void printToPdf(final Context context, final Date datefrom, final Date dateto,final File file)
	{
		try {
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(file);
				textToPdf(context, printToFileFI(context, datefrom, dateto, "\n", "", "", " "), fileOutputStream);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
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

	/** The stock report, as printToFileFT(context, ...) builds it, as a PDF. */
	public static void printToPdf(final Context context, final File file)
	{
		// An IOException from opening, rendering or closing is printed. Once the stream has been
		// opened, finally always closes it.
		try {
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			try {
				// Dokument = "\n" is the line break, and txtSprzedawca = " " keeps the spaces as
				// they are.
				textToPdf(context, printToFileFT(context, "\n", "", "", " "), fileOutputStream);
			} finally {
				fileOutputStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lays the text's lines out on A4 pages as printToPdfW does (monospace, 7 pt, a line every 12
	 * points) and writes the document to os.
	 */
	private static void textToPdf(Context context, String text, FileOutputStream os) throws IOException {
		PrintAttributes attrib = new PrintAttributes.Builder().
				setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME).
				setMediaSize(PrintAttributes.MediaSize.ISO_A4).
				setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
		PrintedPdfDocument doc = new PrintedPdfDocument(context, attrib);
		Paint paint = new Paint();
		paint.setTextSize(7f);
		paint.setTypeface(Typeface.MONOSPACE);
		// split drops trailing empty strings, so a text ending in "\n" gets no empty last row. An
		// empty text still yields one empty line and one page.
		String[] lines = text.split("\n");
		// Rows per page leave 36 points at the top and bottom: row r sits at 12 × r + 36, so the
		// last baseline is at most pageHeight − 36. With a page height of 842 points, perPage =
		// 770 / 12 = 64.
		int perPage = (doc.getPageHeight() - 72) / 12;
		// The outer loop opens one page per pass and the inner loop fills it. Both share i, so
		// each page continues where the previous one stopped.
		for (int i = 0, pgno = 0; i < lines.length; pgno++) {
			PdfDocument.Page page = doc.startPage(pgno);
			for (int row = 1; row <= perPage && i < lines.length; row++, i++) {
				page.getCanvas().drawText(lines[i], 18, 12 * row + 36, paint);
			}
			doc.finishPage(page);
		}
		// The document is written only after all pages are finished. The caller owns os and closes
		// it.
		doc.writeTo(os);
		doc.close();
	}

	/**
	 * Builds a cash receipt for one payment: seller lines, today's date, a KP or KW title, the
	 * payer block, one row with the referenced document and amount, and the total in figures and
	 * words. separators ends lines, lp1 and lp2 follow the title, and nbsp replaces spaces at the
	 * end.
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
		// The date is the current time from Calendar, not a date stored in the payment.
		epsons3=epsons3+"                                                           Data: "+String.format("%1$te-%1$tm-%1$tY", Calendar.getInstance().getTime())+separators;

		// Both permission branches append the same titles. A type containing both KP and KW gets
		// both titles on one line; a type with neither gets only the trailing spacing.
		if(PermissionManager.INSTANCE.canVanselling(context)){
			if(payment.getDocumentType().contains("KP")){	epsons3=epsons3+"                           Dowód Wpłaty KP "+payment.getInvoiceNo();}
			if(payment.getDocumentType().contains("KW")){	epsons3=epsons3+"                           Kasa Wyda KW "+payment.getInvoiceNo();}
		}else {
			if(payment.getDocumentType().contains("KP")){	epsons3=epsons3+"                           Dowód Wpłaty KP "+payment.getInvoiceNo();}
			if(payment.getDocumentType().contains("KW")){	epsons3=epsons3+"                           Kasa Wyda KW "+payment.getInvoiceNo();}
		}
		epsons3=epsons3+"       "+lp1+lp2+separators;
		epsons3=epsons3+" "+separators;
		// Od: is three characters, so it takes the place of the three-space indent and the name
		// aligns with the lines below.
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
		// Row width is "  1.  " (6) + " dokument-" (10) + docNum padded to 48 + the amount in 11,
		// giving 75 characters. The row number is always 1.
		epsons3=epsons3+ String.format("%1$3d.  ", 1)+" dokument-"+ String.format("%1$-48s", payment.getDocNum())+String.format("%1$11s", String.format("%1$7.2f", payment.getCash()))+separators;
		epsons3=epsons3+KPpager1+separators;
		epsons3=epsons3+"                                                          Razem:"+String.format("%1$11s", String.format("%1$9.2f", payment.getCash()))+separators;
		epsons3=epsons3+" "+separators;
		// Amount in words: 250.05 gives " dwieście pięćdziesiąt " then zł, then " pięć " then gr,
		// because 25005 modulo 100 is 5.
		epsons3=epsons3+"Słownie:" + intToPolishString(payment.getCash().intValue()) + " zł "+intToPolishString(payment.getCash().multiply(new BigDecimal(100)).intValue() % 100)+" gr "+separators;
		epsons3=epsons3+" "+separators;
		epsons3=epsons3+"Wystawił               Sprawdził     Zatwierdził    Kwotę powyższą otrzymałem"+separators;
		epsons3=epsons3+" "+separators;
		epsons3=epsons3+(PreferencesManager.INSTANCE.getPrintSign(context)+"        ..................      ............................. ")+separators;

		return epsons3.replaceAll(" ", nbsp);

	}


	/**
	 * Builds the sales report for a date range. It has one row per order with its gross value and
	 * cash taken, and a total. A second table has one row per KP payment, a payment total and a
	 * grand cash total. Amounts are stored as integer hundredths and quantities as thousandths,
	 * converted with movePointLeft.
	 */
	public static String printToFileFI(final Context context, final Date datefrom, final Date dateto, final String separators,final String lp1,final String lp2,final String nbsp)
	{
		SQLiteDatabase db;
		Cursor c;
		Cursor cp;
		String squery;

		// getTime() / 1000 drops the milliseconds, so the bounds compare with order_date stored in
		// seconds. BETWEEN includes both ends.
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

		// Per order header, cost_real is summed over the positions, and cost_realb = Σ
		// price_fiscal × quantity / 1000, which turns thousandths of quantity into hundredths of
		// money. For example 1250 × 2000 / 1000 = 2500, that is 25.00. KP headers are excluded.
		squery="SELECT h._id as _id,invoice_no, short_name, order_date, payment_type, doc_type, docs_gen_count, sum(cost_real) as cost_real, sum(price_fiscal*quantity/1000) as cost_realb ,cash FROM orders_headers h, orders_positions p " +
				" where h.order_date between ? AND ? and h.doc_type != 'KP' and h._id=p.order_id group by h._id,invoice_no, short_name, order_date, doc_type, payment_type, docs_gen_count, cash";
		c = db.rawQuery(squery, new String[]{datefrom_s,dateto_s});
		c.moveToFirst();
		orderdate = new Date();
		while(c.isAfterLast() == false) {

			orderdate = new Date(c.getLong(c.getColumnIndex("order_date"))*1000);

			// The second assignment overwrites the first, so the test below sees the gross sum
			// from cost_realb.
			cena_bigdec=new BigDecimal(c.getLong(c.getColumnIndex("cost_real"))).movePointLeft(2);
			cena_bigdec=new BigDecimal(c.getLong(c.getColumnIndex("cost_realb"))).movePointLeft(2);
			// Non-receipt documents (unless gross pricing is forced) and missing gross totals are summed from the VAT breakdown
			if((!c.getString(c.getColumnIndex("doc_type")).contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(context)) || cena_bigdec.compareTo(BigDecimal.ZERO)<=0){
				// Each order gets a fresh accumulator. Every position's net (price_real × quantity
				// / 1000) and rate (vat column in hundredths, e.g. 2300 becomes 23.00) are added,
				// and the gross is rebuilt as net plus tax for each rate.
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
					// Only net and rate feed wartosc_z_vat. The zero tax arguments and the order
					// gross passed last do not change it.
					vat.add(cena_field_netto_bigdec,cena_field_vat_bigdec,BigDecimal.ZERO,BigDecimal.ZERO,cena_bigdec);
					cp.moveToNext();
				}
				cena_bigdec_real=BigDecimal.ZERO;
				for(int i=0;i<vat.sam_vat.size();i++){
					cena_bigdec_real=cena_bigdec_real.add(vat.wartosc_z_vat.get(i));
				}
				cp.close();
			}else{
				cena_bigdec_real=cena_bigdec;
			}
			// cash is the amount paid on the order. It is summed into zarobek_payment and printed
			// only when positive.
			cena_field_bigdec=new BigDecimal(c.getLong(c.getColumnIndex("cash"))).movePointLeft(2);
			zarobek_netto=zarobek_netto.add(cena_bigdec_real);
			zarobek_payment=zarobek_payment.add(cena_field_bigdec);
			// Row layout: number (5), type and invoice number padded to 20, date, value in 14,
			// cash in 13 or blanks, and short name in 30.
			epsons3+=String.format("%1$3d. ", y_counter)
					+ String.format("%1$-20s",(c.getString(c.getColumnIndex("doc_type")).trim()+" "+c.getString(c.getColumnIndex("invoice_no")).trim()))+"|"
					+ String.format("%1$te-%1$tm-%1$tY", orderdate)+"|"
					+ String.format("%1$14s", String.format("%1$9.2f",cena_bigdec_real))+"|";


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
		// RAZEM is right-aligned in 37 = 5 + 20 + 1 + 10 + 1, so the total sits under the value
		// column when the date has a two-digit day. %te leaves single-digit days one character
		// shorter.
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
		// KP payments in the same range, read from the payments table rather than the order
		// headers.
		c = db.rawQuery(squery, new String[]{datefrom_s,dateto_s});
		c.moveToFirst();
		orderdate = new Date();
		y_counter=1;
		while(c.isAfterLast() == false) {
			orderdate = new Date(c.getLong(c.getColumnIndex("payment_date"))*1000);
			// zarobek_netto is reused as the single payment amount; its order total has already
			// been printed.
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
		// The helper is closed once both cursors are done; what follows only formats totals.
		open.close();
		epsons3=epsons3 + String.format("%1$51s", "RAZEM:");
		epsons3=epsons3+"|"+ String.format("%1$13s", String.format("%1$9.2f",sum_payout))+separators;
		// 51 plus the bar equals 5 + 20 + 1 + 10 + 1 + 14 + 1, so the sums sit under the payment
		// column. The grand cash total is KP payments plus cash recorded on orders.
		epsons3=epsons3 + String.format("%1$51s", "OGÓŁEM GOTÓWKA:");
		epsons3=epsons3+"|"+ String.format("%1$13s", String.format("%1$9.2f",sum_payout.add(zarobek_payment)))+separators;
		epsons3=epsons3+" "+separators;

		//Budowanie sygnatur i stopki
		epsons3=epsons3+(PreferencesManager.INSTANCE.getPrintSign(context)+"        ..................       ")+separators;

		return epsons3.replaceAll(" ", nbsp);

	}

    /**
     * A narrower variant of the sales report: invoice number only (14 wide), 9-wide amounts and
     * 25-wide names. Dokument is the line break, and txtSprzedawca replaces every space at the
     * end.
     */
    public static String printToFileFT(Context context, Date datefrom, Date dateto, String Dokument,
            String Sprzedawca, String txtdata, String txtSprzedawca) {

        String zmdatefrom = Long.toString(datefrom.getTime() / 1000);
        String zmdateto = Long.toString(dateto.getTime() / 1000);
        BigDecimal cost = new BigDecimal(0);
        BigDecimal cost2 = new BigDecimal(0);
        BigDecimal pos_cost = new BigDecimal(0);
        BigDecimal pos_cost2 = new BigDecimal(0);
        BigDecimal paragony = new BigDecimal(0);
        BigDecimal kp = new BigDecimal(0);
        BigDecimal doplaty = new BigDecimal(0);

        String resultString = InvoiceManager.INSTANCE.getNaglowek1(context)
                + Dokument;

        String datestring = String.format("%1$te-%1$tm-%1$tY",
                Calendar.getInstance().getTime());

        resultString = resultString + "                                     "
                + "Data wykonania: " + datestring + Dokument;

        resultString = resultString + Dokument;

        // The range is printed with the same day-month-year pattern as the issue date.
        resultString = resultString + "Raport sprzedaży od: " + String.format("%1$te-%1$tm-%1$tY", datefrom.getTime()).trim() + " do: " + String.format("%1$te-%1$tm-%1$tY", dateto.getTime()).trim();
        resultString = resultString + " " + Dokument;
        resultString = resultString + " " + Dokument;

        resultString = resultString + RTpager1 + Dokument;
        resultString = resultString + RTtitle1 + Dokument;
        resultString = resultString + RTpager2 + Dokument;


        int pozycji = 1;
        int DokColSize = 14;
        int KwotaColSize = 9;
        int KontrColSize = 25;

        SQLiteDatabase db = new SellDroidSQLiteOpenHelper(context)
                .getReadableDatabase();
        Cursor orders = db
                .rawQuery(
                        "SELECT h._id as _id,invoice_no, short_name, order_date, payment_type, doc_type, docs_gen_count, sum(cost_real) as cost_real, sum(price_fiscal*quantity/1000) as cost_realb ,cash FROM orders_headers h, orders_positions p  where h.order_date between ? AND ? and h.doc_type != 'KP' and h._id=p.order_id group by h._id,invoice_no, short_name, order_date, doc_type, payment_type, docs_gen_count, cash", new String[] {
                                zmdatefrom, zmdateto });
        orders.moveToFirst();
        orderdate = new Date();
        while (orders.isAfterLast() == false) {
            orderdate = new Date(
                    1000 * orders.getLong(orders.getColumnIndex("order_date")));

            BigDecimal cost1 = new BigDecimal(orders.getLong(orders
                    .getColumnIndex("cost_real"))).movePointLeft(2);

            cost1 = new BigDecimal(orders.getLong(orders
                    .getColumnIndex("cost_realb"))).movePointLeft(2);

            // For receipts or BruttoAll, the gross sum from cost_realb is used when it is
            // positive. Otherwise gross is rebuilt from the positions, which is the same choice
            // printToFileFI makes.
            if ((orders.getString(orders.getColumnIndex("doc_type")).contains("PA")
                    || PreferencesManager.INSTANCE.getBruttoAll(context)) && (cost1.compareTo(new BigDecimal(0)) > 0)
                    ) {
                cost1 = new BigDecimal(orders.getLong(orders
                        .getColumnIndex("cost_realb"))).movePointLeft(2);

            } else {
                // gross value is rebuilt from the positions' net values and VAT rates
                vat = new cVat();
                // brutto1 carries the order gross into each add call. Only wartosc_z_vat, built
                // from net and rate, is summed below.
                BigDecimal brutto1 = cost1;
                BigDecimal pos_p_cost1 = BigDecimal.ZERO;
                Cursor positions1 = db
                        .rawQuery(
                                "SELECT *, price_real*quantity/1000 as netto FROM orders_positions p  where order_id = ?",
                                new String[] { orders
                                        .getString(orders
                                                .getColumnIndex("_id")) });
                positions1.moveToFirst();
                while (positions1.isAfterLast() == false) {

                    pos_p_cost1 = new BigDecimal(
                            positions1.getLong(positions1
                                    .getColumnIndex("price_real")))
                            .movePointLeft(2);
                    BigDecimal netto1 = new BigDecimal(positions1.getLong(positions1
                            .getColumnIndex("netto"))).movePointLeft(2);
                    // pos_cost holds the position's rate here, scaled from hundredths (800 becomes
                    // 8.00), not a cost.
                    pos_cost = new BigDecimal(positions1.getLong(positions1
                            .getColumnIndex("vat"))).movePointLeft(2);

                    vat.add(netto1, pos_cost, BigDecimal.ZERO, BigDecimal.ZERO, brutto1);

                    positions1.moveToNext();
                }
                cost1 = BigDecimal.ZERO;
                for (int i = 0; i < vat.sam_vat.size(); i++) {
                    cost1 = cost1.add(vat.wartosc_z_vat.get(i));
                }
                positions1.close();
            }

            cost = cost.add(cost1);

            BigDecimal payed1 = new BigDecimal(orders.getLong(orders
                    .getColumnIndex("cash"))).movePointLeft(2);

            kp = kp.add(payed1);

            // Row layout: number, invoice number padded to 14, date, value in 9, cash in 9 or
            // blanks, and short name in 25.
            resultString = resultString
                    + String.format("%1$3d. ", pozycji++)
                    + String.format("%1$-" + DokColSize + "s",
                            orders.getString(
                                    orders.getColumnIndex("invoice_no")).trim())
                    + "|"
                    + String.format("%1$te-%1$tm-%1$tY",
                            orderdate)
                    + "|"
                    + String.format("%1$" + KwotaColSize + "s",
                            String.format("%1$6.2f", cost1)) + "|";

            // A zero or negative cash amount leaves the cash column blank but still counts toward
            // kp.
            if (payed1.compareTo(new BigDecimal(0)) > 0) {

                resultString = resultString
                        + String.format("%1$" + KwotaColSize + "s",
                                String.format("%1$6.2f", payed1)) + "|";

            } else {
                resultString = resultString
                        + String.format("%1$" + KwotaColSize + "s", " ") + "|";
            }

            resultString = resultString
                    + String.format(
                            "%1$-" + KontrColSize + "s",
                            orders.getString(
                                    orders.getColumnIndex("short_name")).trim())
                    + Dokument;
            orders.moveToNext();
        }
        orders.close();

        resultString = resultString + RTpager2 + Dokument;

        // RAZEM is right-aligned in 31 = 5 + 14 + 1 + 10 + 1, matching rows with a two-digit day;
        // cash follows after the bar.
        resultString = resultString + String.format("%1$31s","RAZEM:");
        resultString = resultString + String.format("%1$" + KwotaColSize + "s",
                String.format("%1$6.2f", cost));

        resultString = resultString + "|"
                + String.format("%1$" + KwotaColSize + "s",
                String.format("%1$6.2f", kp)) + Dokument;

        resultString = resultString+ " "+Dokument;

        pozycji = 1;

        resultString = resultString + "" + RTpager1 + Dokument;

        resultString = resultString + "" + RTtitle2 + Dokument;
        resultString = resultString + RTpager2 + Dokument;

        // KP payments in the range; doplaty sums their cash.
        Cursor payments = db.rawQuery("SELECT *FROM payments  where payment_date between ? AND ? and doc_type = 'KP' ", new String[] { zmdatefrom, zmdateto });
        payments.moveToFirst();
        orderdate = new Date();
        while (payments.isAfterLast() == false) {

            orderdate = new Date(
                    1000 * payments.getLong(payments.getColumnIndex("payment_date")));

            BigDecimal payed1 = new BigDecimal(payments.getLong(payments
                    .getColumnIndex("cash"))).movePointLeft(2);

            doplaty = doplaty.add(payed1);

            resultString = resultString
                    + String.format("%1$3d. ", pozycji++)
                    + String.format("%1$-" + DokColSize + "s",
                    payments.getString(
                            payments.getColumnIndex("invoice_no")).trim())
                    + "|"
                    + String.format("%1$te-%1$tm-%1$tY",
                    orderdate)
                    + "|"
                    + String.format("%1$14s",
                    "za "+payments.getString(payments
                            .getColumnIndex("doc_num")))
                    + "|"
                    + String.format("%1$" + KwotaColSize + "s",
                    String.format("%1$6.2f", payed1)) + "|";

                resultString = resultString
                        + String.format(
                        "%1$-" + KontrColSize + "s",
                        payments.getString(
                                payments.getColumnIndex("payer_name")).trim())
                        + Dokument;

            payments.moveToNext();
        }
        payments.close();
        db.close();

        resultString = resultString + RTpager2 + Dokument;

        // The value column is blank in both totals. OGÓŁEM adds the KP payments to the cash taken
        // on orders.
        resultString = resultString + String.format("%1$31s", "RAZEM:");
        resultString = resultString + String.format("%1$" + KwotaColSize + "s", " ");

        resultString = resultString + "|"
                + String.format("%1$" + KwotaColSize + "s",
                String.format("%1$6.2f", doplaty)) + Dokument;

        resultString = resultString + String.format("%1$31s", "OGÓŁEM:");
        resultString = resultString + String.format("%1$" + KwotaColSize + "s", " ");

        resultString = resultString + "|"
                + String.format("%1$" + KwotaColSize + "s",
                String.format("%1$6.2f", doplaty.add(kp))) + Dokument;

        resultString = resultString + " " + Dokument;

        resultString = resultString + PreferencesManager.INSTANCE.getPrintSign(context)
                + "        ..................       " + Dokument;

        return resultString.replaceAll(" ", txtSprzedawca);

    }

    /**
     * Builds the stock report: one row per product joined to its state row, showing price1, the
     * current quantity less quantities in unsent orders, and their product. Dokument ends lines
     * and txtSprzedawca replaces spaces.
     */
    public static String printToFileFT(Context context, String Dokument,
            String Sprzedawca, String txtdata, String txtSprzedawca) {

        BigDecimal cost = new BigDecimal(0);
        BigDecimal cost2 = new BigDecimal(0);
        BigDecimal pos_cost = new BigDecimal(0);

        String resultString = InvoiceManager.INSTANCE.getNaglowek1(context)
                + Dokument;


        String datestring = String.format("%1$te-%1$tm-%1$tY",
                Calendar.getInstance().getTime());

        resultString = resultString + "STAN MAGAZYNOWY                  "
                + "Data wykonania: " + datestring + Dokument;

        resultString = resultString + Dokument;
        resultString = resultString + " " + Dokument;

        resultString = resultString + SMpager1 + Dokument;
        resultString = resultString + SMtitle1 + Dokument;
        resultString = resultString + SMpager2 + Dokument;

        int pozycji = 1;

        SQLiteDatabase db1 = new SellDroidSQLiteOpenHelper(context).getReadableDatabase();

        // GROUP BY over every selected column yields one row per distinct product and state
        // combination.
        Cursor products_names = db1
                .rawQuery(
                        "SELECT p._id, p.name, s.buy_price, s.min_sell_price, s.price1 , s.price2 , s.price3, s.state "
                                + " FROM products p, state s"
                                + " where p._id=s._id "
                                + " group by p._id, p.name, s.buy_price, s.min_sell_price, s.price1 , s.price2 , s.price3, s.state",
                        new String[] {});
        products_names.moveToFirst();
        orderdate = new Date();
        while (products_names.isAfterLast() == false) {

            // price1 is in hundredths and state in thousandths, so 1250 becomes 12.50 and 3500
            // becomes 3.500.
            BigDecimal ecost = new BigDecimal(
                    products_names.getLong(products_names
                            .getColumnIndex("price1"))).movePointLeft(2);
            BigDecimal state = new BigDecimal(
                    products_names.getLong(products_names
                            .getColumnIndex("state"))).movePointLeft(3);

            // quantity already sold in orders that have not been sent yet
            Cursor sprzedaz = db1
                    .rawQuery(
                            "SELECT SUM(P.quantity) as quantity FROM orders_headers H, orders_positions P "
                                    + "WHERE H._id = P.order_id AND P.id_product = ? AND H.sent=?",
                            new String[] {
                                    products_names.getString(products_names
                                            .getColumnIndex("_id")),
                                    Long.toString(0) });

            // An aggregate without GROUP BY always returns exactly one row, so moveToFirst lands
            // on it even when no unsent order holds the product.
            sprzedaz.moveToFirst();

            // Subtracting the unsent quantity: 3.500 − 0.500 = 3.000, valued at 3.000 × 12.50 =
            // 37.50000, printed as 37.50.
            state = state.subtract(new BigDecimal(sprzedaz.getLong(sprzedaz.getColumnIndex("quantity"))).movePointLeft(3));

            sprzedaz.close();

            // Row layout: number, name padded to 30, price in 9, quantity with three decimals in
            // 9, and value in 12.
            resultString = resultString
                    + String.format("%1$3d. ", pozycji++)
                    + String.format(
                            "%1$-30s",
                            products_names.getString(
                                    products_names.getColumnIndex("name"))
                                    .trim())
                    + "|"
                    + String.format("%1$9s",
                            String.format("%1$6.2f", ecost))
                    + "|"
                    + String.format("%1$9s", String.format("%1$5.3f", state))
                    + "|"
                    + String.format("%1$12s",
                            String.format("%1$7.2f", state.multiply(ecost)))
                    + Dokument;

            products_names.moveToNext();
        }
        products_names.close();
        db1.close();

        resultString = resultString + SMpager2 + Dokument;
        resultString = resultString + PreferencesManager.INSTANCE.getPrintSign(context)
                + "        ..................       " + Dokument;

        return resultString.replaceAll(" ", txtSprzedawca);

    }
    /**
     * Builds a tab-separated command stream for a fiscal printer: an init record, one line record
     * per position, payment records, and closing records. Fields are tab-separated and every
     * record ends with Dokument.
     */
    public static String fiskalToFileP(Context context, Order order,
                                       String Dokument, String Sprzedawca, String txtdata, String txtSprzedawca) {

        // The fiscal rate list preference is overwritten with this fixed value on every call,
        // before getVatId reads it.
        PreferencesManager.INSTANCE.setFiskalSign("2300,800,0,500,10100,10100,10000", context);

        String str = "trinit" + "\t" + "bm0" + "\t" + Dokument;
        vat = new cVat();

        for (OrderPosition positions : order.getOrderPositions())
        {
            if (positions.getVat().compareTo(BigDecimal.ZERO) != -1) {
                // Name, rate id, price and quantity fields carry two-letter prefixes. The price is
                // priceFiscal.toString() without the dot, so its scale matters: 12.50 gives 1250
                // but 12.5 gives 125. The quantity swaps the dot for a comma, so 1.500 becomes
                // 1,500.
                str = str+"trline" + "\t"+"na"+positions.getProduct().getName().trim() + "\t" + "vt"+getVatId(context, positions.getVat()
                        .toString())+"\t" + "pr"+positions.getPriceFiscal().toString().replace(".","")+"\t"+ "il"+positions.getQuantity().toString().replace(".",",")+"\t"+Dokument;
            } else
            {
                // Negative (exempt) rates use the fixed id 6 instead of a lookup.
                str = str+"trline" + "\t"+"na"+positions.getProduct().getName().trim() + "\t" + "vt6"+"\t" + "pr"+positions.getPriceFiscal().toString().replace(".","")+"\t"+ "il"+positions.getQuantity().toString().replace(".",",")+"\t"+Dokument;
            }
            // sum5 below totals wartosc_od_br, which is fiscal price × quantity summed across
            // rates.
            vat.add(positions.getCostWithoutTax(), positions.getVat(),positions.getTaxB(context), positions.getCostWithTaxB(), positions.getPriceFiscal().multiply(positions.getQuantity()));

        }
        BigDecimal sum1 = BigDecimal.ZERO;
        BigDecimal sum2 = BigDecimal.ZERO;
        BigDecimal sum3 = BigDecimal.ZERO;
        BigDecimal sum4 = BigDecimal.ZERO;
        BigDecimal sum5 = BigDecimal.ZERO;

        for (int i = 0; i<vat.sam_vat.size(); i++)
        {
            sum1 = sum1.add(vat.wartosc_bez_vat.get(i));
            sum2 = sum2.add(vat.wartosc_vat.get(i));
            sum3 = sum3.add(vat.wartosc_vatb.get(i));
            sum4 = sum4.add(vat.wartosc_z_vat.get(i));
            sum5 = sum5.add(vat.wartosc_od_br.get(i));
        }
        // With cash above zero, a ty0 record carries the cash, and a ty5 record carries the
        // remainder when the two differ. With no cash, a single ty5 record carries the total.
        // setScale(2) before the dot is removed turns 45.5 into 4550.
        if (order.getCash().compareTo(BigDecimal.ZERO)>0)
        {
            str = str+"trpayment" + "\t"+"ty0"+"\t" + "wa"+order.getCash().setScale(2, BigDecimal.ROUND_HALF_UP).toString().replace(".","")+"\t"+"re0"+ "\t" + Dokument;
            if (order.getCash().compareTo(sum5) != 0) {
                str = str + "trpayment" + "\t" + "ty5" + "\t" + "wa" + sum5.subtract(order.getCash()).setScale(2, BigDecimal.ROUND_HALF_UP).toString().replace(".", "") + "\t" + "re0" + "\t" + Dokument;
            }
        } else
        {
            str = str+"trpayment" + "\t"+"ty5"+"\t" + "wa"+sum5.setScale(2, BigDecimal.ROUND_HALF_UP).toString().replace(".","")+"\t"+"re0"+ "\t" + Dokument;
        }

        // The closing record repeats the total in the to and fp fields and writes fe0, followed by
        // the final trftrend record.
        str = str+"trend" + "\t"+"op0"+"\t" + "om0"+"\t" + "to"+sum5.setScale(2, BigDecimal.ROUND_HALF_UP).toString().replace(".","")+"\t";
        str = str+"fp"+ sum5.setScale(2, BigDecimal.ROUND_HALF_UP).toString().replace(".","")+"\t";
        str = str + "fe" + "0" + "\t";
        str = str+Dokument;
        str = str+"trftrend" + "\t"+Dokument;

        // Spaces, including those inside product names, become txtSprzedawca.
        return str.replaceAll(" ", txtSprzedawca);

    }

    /**
     * Per-rate accumulator kept as parallel lists, where index k of each list belongs to rate
     * sam_vat[k], in first-seen order. Rates are matched with List.contains and indexOf, that is
     * BigDecimal.equals, which also compares scale, so 23 and 23.00 become separate entries.
     */
    private static class cVat {
        /**
         * wartosc_bez_vat holds the summed net, wartosc_vat the tax on that sum, and wartosc_z_vat
         * their total. wartosc_od_br holds the summed gross and wartosc_vatb the tax extracted
         * from it.
         */
        public List<BigDecimal> sam_vat = new ArrayList<BigDecimal>();
        public List<BigDecimal> wartosc_vat = new ArrayList<BigDecimal>();
        public List<BigDecimal> wartosc_z_vat = new ArrayList<BigDecimal>();
        public List<BigDecimal> wartosc_od_br = new ArrayList<BigDecimal>();
        public List<BigDecimal> wartosc_bez_vat = new ArrayList<BigDecimal>();
        public List<BigDecimal> wartosc_vatb = new ArrayList<BigDecimal>();

        public cVat() {
        }

        /**
         * Adds one position. The tax columns are recomputed from the running net and gross sums,
         * so tax is rounded once per rate. At rate 23, nets 0.07 and 0.07 give 0.14 × 0.23 =
         * 0.0322, which rounds to 0.03; rounding each position would give 0.02 + 0.02.
         */
        public void add(BigDecimal cost, BigDecimal vat, BigDecimal vatb, BigDecimal costb, BigDecimal brutto ) {

            if ( this.sam_vat.contains(vat) ) {
                int idx = this.sam_vat.indexOf(vat);
                // Negative rate: net and gross simply accumulate, tax stays zero, and the with-tax
                // value equals the net sum.
                if (vat.compareTo(BigDecimal.ZERO) == -1) {
                    wartosc_bez_vat.set(idx, wartosc_bez_vat.get(idx).add(
                            cost));
                    wartosc_vat.set(idx, (BigDecimal.ZERO));
                    wartosc_z_vat.set(idx, wartosc_bez_vat.get(idx));
                    wartosc_od_br.set(idx, wartosc_od_br.get(idx).add(
                            brutto));
                    wartosc_vatb.set(idx, BigDecimal.ZERO);
                }else {
                    wartosc_bez_vat.set(idx, wartosc_bez_vat.get(idx).add(
                            cost));
                    // Tax = net sum × rate / 100 (movePointLeft(2) turns 23 into 0.23), rounded
                    // half-up to cents. For example 30.00 × 0.23 = 6.90, giving a with-tax value
                    // of 36.90.
                    wartosc_vat.set(
                            idx,
                            wartosc_bez_vat
                                    .get(idx)
                                    .multiply(
                                            sam_vat
                                                    .get(idx)
                                                    .movePointLeft(2))
                                    .setScale(2, BigDecimal.ROUND_HALF_UP));
                    wartosc_z_vat.set(idx, wartosc_bez_vat.get(idx)
                            .add(wartosc_vat.get(idx)));
                    wartosc_od_br.set(idx, wartosc_od_br.get(idx).add(
                            brutto));
                    // Gross-based tax = gross × vat / (BD_100 + vat). divide with only a rounding
                    // mode keeps the scale of gross × vat and rounds half-up at that scale, then
                    // setScale(2) fixes the cents.
                    BigDecimal vatb1 = ((wartosc_od_br.get(idx)).multiply(vat)).divide(Constants.BD_100.add(vat), BigDecimal.ROUND_HALF_UP).setScale(2, BigDecimal.ROUND_HALF_UP);
                    wartosc_vatb.set(idx, vatb1);

                }
            }
            else {
                // A new rate appends one element to each list, keeping them the same length and
                // aligned by index.
                if (vat.compareTo(BigDecimal.ZERO) == -1) {
                    this.sam_vat.add(vat);
                    this.wartosc_bez_vat.add(cost);
                    this.wartosc_od_br.add(brutto);
                    this.wartosc_vat.add(BigDecimal.ZERO);
                    this.wartosc_vatb.add(BigDecimal.ZERO);
                    this.wartosc_z_vat.add(cost);
                }else {

                    this.sam_vat.add(vat);
                    this.wartosc_bez_vat.add(cost);
                    this.wartosc_vat.add(cost.multiply(
                            vat.movePointLeft(2)).setScale(2,
                            BigDecimal.ROUND_HALF_UP));
                    this.wartosc_z_vat.add((cost.add((cost.multiply(
                            vat.movePointLeft(2)).setScale(2,
                            BigDecimal.ROUND_HALF_UP)))));

                    this.wartosc_od_br.add(brutto);
                    BigDecimal vatb1 = ((brutto).multiply(vat)).divide(Constants.BD_100.add(vat), BigDecimal.ROUND_HALF_UP).setScale(2, BigDecimal.ROUND_HALF_UP);
                    this.wartosc_vatb.add(vatb1);
                }

            }

        }

        }

    // 16-bit CRC of the message bytes
    static int crc16(byte[] bytesMessage) {
        int wCRCin = 0;
        byte wChar = 0;

        for(int i = 0; i < bytesMessage.length; i++) {
            // For each byte, the high and low bytes of the 16-bit register are swapped and the
            // byte is XORed in. & 0xFF stops sign extension, so byte −1 contributes 255 rather
            // than −1.
            wChar = (byte) bytesMessage[i];
            wCRCin = (((wCRCin<<8)|(wCRCin>>>8)) & 0xFFFF) ^ ((int)wChar & 0xFF);
            // Three shift-and-XOR steps fold the new bits through the register. Each result is
            // masked back to 16 bits wherever a left shift could carry past them.
            wCRCin = wCRCin ^ ((wCRCin & 0xFF) >> 4);
            wCRCin = wCRCin ^ (((wCRCin<<8)<<4) & 0xFFFF);
            wCRCin = wCRCin ^ ((((wCRCin & 0xFF)<<4)<<1) & 0xFFFF);
        }
        // An empty array returns 0, the initial register value.
        return (wCRCin & 0xFFFF);
    }

    /**
     * Maps a rate string to its position in the comma-separated fiscal rate list. Dots are removed
     * and the text is compared exactly, so "23.00" becomes "2300" and matches index 0 of the list
     * written by fiskalToFileP, while "23" finds no match. The last matching index wins, and no
     * match returns "0", the same as index 0.
     */
    static String getVatId(Context context, String vatstr){
        String[] fiskstr_split = PreferencesManager.INSTANCE.getFiskalSign(context).split(",");
        String vatid = "0";
        for (int i=0;i<fiskstr_split.length;i++)
        {
            if ( fiskstr_split[i].equals(vatstr.replace(".","")) ) vatid = String.valueOf(i);
        }
        return vatid;
    }


}
