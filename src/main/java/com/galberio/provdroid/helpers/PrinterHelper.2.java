package com.galberio.provdroid.helpers;

import android.content.Context;
import com.galberio.provdroid.core.Constants;
import com.galberio.provdroid.core.managers.InvoiceManager;
import com.galberio.provdroid.core.managers.PermissionManager;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.model.Order;
import com.galberio.provdroid.model.OrderPosition;
import java.math.BigDecimal;

/**
 * Static helper that renders an Order as one fixed-width text block. Every row format below pads
 * to the same column widths as the header strings, so widening a field means changing the matching
 * header as well.
 */
public class PrinterHelper {

    /**
     * Header pairs: "a" is the plain layout, "b" adds a discount column, "c" is used for DD
     * documents. Each second line has a "B" variant that swaps the net and gross captions for the
     * gross layout.
     */
    private static String Iatitle =  "      Kod kreskowy                                                        ~Cena         Cena     Warto\u015b\u0107   PODATEK-VAT     Warto\u015b\u0107 ";
    private static String Iatitle2 = "lp.   Symbol PKWiU        Wyszczeg\u00f3lnienie                  Ilo\u015b\u0107  JM      brutto       bez pod.  bez pod   %       kwota   z podat.";
    private static String Iatitle2B ="lp.   Symbol PKWiU        Wyszczeg\u00f3lnienie                  Ilo\u015b\u0107  JM      brutto        z pod.    z pod    %       kwota bez podat.";
    private static String Ibtitle =  "      Kod kreskowy                                                      Cena     Rabat   Cena z   Warto\u015b\u0107   PODATEK-VAT     Warto\u015b\u0107 ";
    private static String Ibtitle2 = "lp.   Symbol PKWiU        Wyszczeg\u00f3lnienie                  Ilo\u015b\u0107  JM  bez pod.   /%/   rabatem   bez pod   %       kwota   z podat.";
    private static String Ibtitle2B ="lp.   Symbol PKWiU        Wyszczeg\u00f3lnienie                  Ilo\u015b\u0107  JM  brutto     /%/   rabatem    z pod    %       kwota bez podat.";
    private static String Ictitle =  "      Kod kreskowy                                                      Cena     Warto\u015b\u0107   VAT      Cena        Cena        Warto\u015b\u0107 ";
    private static String Ictitle2 = "lp.   Symbol PKWiU        Wyszczeg\u00f3lnienie                  Ilo\u015b\u0107  JM  bez pod.  bez pod    %    det. NETTO  det.BRUTTO   det.BRUTTO";
    private static String Ictitle2B ="lp.   Symbol PKWiU        Wyszczeg\u00f3lnienie                  Ilo\u015b\u0107  JM  z pod.     z pod     %    det.BRUTTO  det. NETTO   det.BRUTTO";


    /**
     * Separator lines: "=" frames the header and the table end, "-" sits under the column
     * captions.
     */
    private static String Ipager1 =  "====================================================================================================================================";
    private static String Ipager2 =  "------------------------------------------------------------------------------------------------------------------------------------";

    /**
     * Per-document VAT accumulator, shared by all calls because it is static. It is replaced at
     * the start of each call.
     */
    private static cVat vat=null;

    /**
     * Builds the document text. nl, boldon and boldoff are inserted verbatim, and every space is
     * swapped for nbsp at the very end. tyt is only checked for "PA", and only when the user can
     * do van selling. Without that permission the result is an order summary that ends with the
     * net total.
     */
    public static String printToFileFI(Context context, Order order, String nl, String boldon, String boldoff, String nbsp, String tyt) {

        String printer, tytul = "";

        // %te gives the day without padding and %tm the month as two digits, so day and month
        // columns can shift by one character.
        printer = "    Sprzedawca:                                                     Data wystawienia: " + String.format("%1$te-%1$tm-%1$tY", order.getOrderDate()) + nl;
        printer = printer + InvoiceManager.INSTANCE.getNaglowek1(context) + " " + nl;
        printer = printer + InvoiceManager.INSTANCE.getNaglowek2(context) + " " + nl;
        printer = printer + InvoiceManager.INSTANCE.getNaglowek3(context) + " " + nl;
        printer = printer + InvoiceManager.INSTANCE.getNaglowek4(context) + " " + nl;
        // Headers 1 to 4 are always printed. Headers 5 and 6 are printed only when they are not
        // blank.
        if (!InvoiceManager.INSTANCE.getNaglowek5(context).trim().equals("")) printer = printer + InvoiceManager.INSTANCE.getNaglowek5(context) + " " + nl;
        if (!InvoiceManager.INSTANCE.getNaglowek6(context).trim().equals("")) printer = printer + InvoiceManager.INSTANCE.getNaglowek6(context) + " " + nl;
        if (PermissionManager.INSTANCE.canVanselling(context)) {
            // These are separate ifs, so the last matching code wins: a type containing both "FA"
            // and "PA" gets the PA title. A tyt containing "PA" overrides all of them.
            if (order.getDocumentType().contains("FA")) tytul = "FAKTURA VAT " + order.getInvoiceNo();
            if (order.getDocumentType().contains("WZ")) tytul = "Dokument WZ  " + order.getInvoiceNo();
            if (order.getDocumentType().contains("DD")) tytul = "Dokument Dostawy  " + order.getInvoiceNo();
            if (order.getDocumentType().contains("PA")) tytul = "FAKTURA DO PARAGONU: " + order.getInvoiceNo();
            if (tyt.contains("PA")) tytul = "PARAGON: " + order.getInvoiceNo();
        } else {
            if (order.getDocumentType().contains("FA")) tytul = "ZAM\u00D3WIENIE do FV " + order.getInvoiceNo();
            if (order.getDocumentType().contains("WZ")) tytul = "ZAM\u00D3WIENIE do WZ  " + order.getInvoiceNo();
            if (order.getDocumentType().contains("DD")) tytul = "ZAM\u00D3WIENIE do DD  " + order.getInvoiceNo();
            if (order.getDocumentType().contains("PA")) tytul = "ZAM\u00D3WIENIE do PA " + order.getInvoiceNo();
        }
        printer += "                                                  " + boldon + tytul + boldoff + nl;
        printer += nl;

        // A postcode of "......" switches to a single recipient block that prints the order
        // description instead of the customer and payer addresses.
        if (order.getCustomer().getPostcode().trim().equals("......")) {
            printer = printer + "   Odbiorca/Nabywca/P\u0142atnik:  " + nl;
            printer = printer + " " + order.getDescription().trim() + nl;
            printer = printer + " " + nl;
        } else {
            // Customer and payer sit side by side in 66- and 65-character columns. %-Ns pads but
            // never truncates, so a longer value pushes the payer column to the right.
            printer = printer + "   Odbiorca:               NIP:" + String.format("%1$-13s", order.getCustomer().getNip().trim()) + "                         Nabywca/P\u0142atnik:                 NIP:" + String.format("%1$-13s", order.getPayer().getNip().trim()) + nl;
            printer = printer + "   " + String.format("%1$-66s", order.getCustomer().getName1().trim()) + String.format("%1$-65s", order.getPayer().getName1().trim()) + nl;
            printer = printer + "   " + String.format("%1$-66s", order.getCustomer().getName2().trim()) + String.format("%1$-65s", order.getPayer().getName2().trim()) + nl;
            printer = printer + "   " + String.format("%1$-66s", (order.getCustomer().getPostcode() + " " + order.getCustomer().getCity(context))) + String.format("%1$-65s", (order.getPayer().getPostcode() + " " + order.getPayer().getCity(context))) + nl;
            printer = printer + "   " + String.format("%1$-66s", order.getCustomer().getAddress().trim()) + String.format("%1$-65s", order.getPayer().getAddress().trim()) + nl;
            if (order.getCustomer().getExtraline().trim().length() > 0) {
                printer = printer + "   " + String.format("%1$-66s", order.getCustomer().getExtraline().trim()) + nl;
            }
            printer = printer + " " + nl;
        }
        printer = printer + Ipager1 + nl;

        // The ten spaces of padding make charAt(1) valid even when the preference is shorter than
        // two characters. Such a value is then a space, so the plain layout is used.
        String odrysowka = PreferencesManager.INSTANCE.getPrintCP(context) + "          ";
        if (order.getDocumentType().contains("DD")) {
            printer += Ictitle + nl;
            // The condition "not PA and not brutto-all" selects the net layout. Every later branch
            // uses the same test, so the headers, rows, VAT table and totals stay consistent.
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
        // A fresh accumulator per call keeps rows from an earlier document out of this one's
        // totals.
        vat = new cVat();

        for (OrderPosition op : order.getOrderPositions()) {
            int spoint = 0;
            if (order.getDocumentType().contains("DD")) {
                // compareTo returns -1 only for a negative rate, so this branch covers rates of
                // zero and above. A negative VAT marks an exempt row, printed as "ZW".
                if (op.getVat().compareTo(BigDecimal.ZERO) != -1) {
                    printer += String.format("%1$3d. ", licznik);
                    printer += String.format("%1$-20s", op.getProduct().getClassification().trim()) + " ";
                    printer += String.format("%1$-30s", op.getProduct().getName().trim()) + " ";
                    printer += String.format("%1$9s", String.format("%1$6.2f", op.getQuantity())) + String.format("%1$4s", op.getProduct().getUnit());
                    if (PreferencesManager.INSTANCE.getBruttoAll(context)) {
                        printer += String.format("%1$9s", String.format("%1$7.2f", op.getPriceFiscal()));
                        printer += String.format("%1$10s", String.format("%1$8.2f", op.getCostWithTaxB()));
                        printer += String.format("%1$6s", String.format("%1$4.2f", op.getVat()));
                        // The net value is derived as gross minus tax rather than read from the
                        // position.
                        printer += String.format("%1$10s", String.format("%1$8.2f", (op.getCostWithTaxB().subtract(op.getTaxB(context)))));
                        printer += nl;
                    } else {
                        // Gross retail price: price1 times (BD_100 + rate) / BD_100, rounded
                        // half-up to 2 places. With price1 10.00 and rate 23 this gives 12.30.
                        BigDecimal c3 = op.getProduct().getPrice1().multiply(Constants.BD_100.add(op.getVat())).divide(Constants.BD_100).setScale(2, BigDecimal.ROUND_HALF_UP);
                        printer += String.format("%1$9s", String.format("%1$7.2f", op.getPrice()));
                        printer += String.format("%1$10s", String.format("%1$8.2f", op.getPrice().multiply(op.getQuantity())));
                        printer += String.format("%1$6s", String.format("%1$4.2f", op.getVat()));
                        printer += String.format("%1$12s", String.format("%1$8.2f", op.getProduct().getPrice1()));
                        printer += String.format("%1$12s", String.format("%1$8.2f", c3)); //cena brutto jw.
                        // The line value is the rounded unit price times the quantity, so it can
                        // differ from rounding the exact product.
                        printer += String.format("%1$12s", String.format("%1$8.2f", c3.multiply(op.getQuantity()))); //warto\u015b\u0107 brutto
                        printer += nl;
                    }
                } else {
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
                printer += String.format("%1$3d. ", licznik);
                printer += String.format("%1$-13s", op.getProduct().getEan().trim()) + " ";
                // indexOf returns -1 when there is no newline, so spoint is 0 and the whole name
                // is used. Otherwise only the text after the first newline is printed, e.g.
                // "AB\nMilk" yields "Milk".
                spoint = op.getProduct().getName().indexOf("\n") + 1;
                // Names are cut at 40 characters. The rest is printed on the continuation line
                // after the row.
                if (op.getProduct().getName().substring(spoint).trim().length() > 40)
                    printer += String.format("%1$-40s", op.getProduct().getName().substring(spoint).trim().substring(0, 40)) + " ";
                else printer += String.format("%1$-40s", op.getProduct().getName().substring(spoint).trim()) + " ";
                // ",00" only matches when the default locale uses a comma separator. Then 3.00
                // prints as "3" while 2.50 stays "2,50".
                printer += String.format("%1$6s", String.format("%1$6.2f", op.getQuantity()).replace(",00", "")) + String.format("%1$4s", op.getProduct().getUnit());

                // A negative rate goes to the exempt branch.
                if (op.getVat().compareTo(BigDecimal.ZERO) != -1) {

                    if (!order.getDocumentType().contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(context)) {
                        if (odrysowka.charAt(1) == '1') {
                            printer += String.format("%1$9s", String.format("%1$7.2f", op.getPrice())); // cena netto
                            printer += String.format("%1$7s", String.format("%1$5.2f", op.getDiscount())); //%    rabatu
                        } else
                            printer += String.format("%1$10s", String.format("%1$7.2f", op.getCostWithTax().divide(op.getQuantity(), 2, BigDecimal.ROUND_HALF_UP))) + "      ";
                        printer += String.format("%1$9s", String.format("%1$7.2f", op.getPriceReal())); //cena rabatem
                        printer += String.format("%1$10s", String.format("%1$8.2f", op.getCostWithoutTax()));
                        printer += String.format("%1$6s", String.format("%1$4.2f", op.getVat()).replace(",00", ""));
                        printer += String.format("%1$10s", String.format("%1$8.2f", op.getTax()));  //kwota vat
                        printer += String.format("%1$10s", String.format("%1$8.2f", op.getCostWithTax())); //warto\u015b\u0107 brutto
                        printer += nl;
                    } else {
                        if (odrysowka.charAt(1) == '1') {
                            printer += String.format("%1$9s", String.format("%1$7.2f", op.getPriceFiscal()));
                            printer += String.format("%1$7s", String.format("%1$5.2f", BigDecimal.ZERO)); //%    rabatu
                        } else
                            printer += String.format("%1$10s", String.format("%1$7.2f", op.getPriceFiscal())) + "      ";

                        printer += String.format("%1$9s", String.format("%1$7.2f", op.getPriceFiscal()));
                        printer += String.format("%1$10s", String.format("%1$8.2f", op.getCostWithTaxB()));
                        printer += String.format("%1$6s", String.format("%1$4.2f", op.getVat()).replace(",00", ""));
                        printer += String.format("%1$10s", String.format("%1$8.2f", op.getTaxB(context)));  //kwota vat
                        printer += String.format("%1$10s", String.format("%1$8.2f", op.getCostWithTaxB().subtract(op.getTaxB(context)))); //warto\u015b\u0107 bez vat
                        printer += nl;
                    }
                } else { //ZW
                    // Exempt rows use the classification/name layout (20/30 wide) instead of the
                    // EAN/40 layout, even outside DD documents.
                    printer += String.format("%1$3d. ", licznik);
                    printer += String.format("%1$-20s", op.getProduct().getClassification().trim()) + " ";
                    printer += String.format("%1$-30s", op.getProduct().getName().trim()) + " ";
                    printer += String.format("%1$9s", String.format("%1$6.2f", op.getQuantity())) + String.format("%1$4s", op.getProduct().getUnit());
                    if (!order.getDocumentType().contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(context)) {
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
            // The continuation line appears when the trimmed name exceeds 40 characters or a
            // classification exists. For DD rows spoint stays 0, so the full name length is
            // tested.
            if (op.getProduct().getName().substring(spoint).trim().length() > 40 || op.getProduct().getClassification().trim().length() > 0) {
                printer += String.format("%1$-3s ", "    ");
                printer += String.format("%1$-13s", op.getProduct().getClassification().trim()) + " ";
                if (op.getProduct().getName().substring(spoint).trim().length() > 40)
                    printer += String.format("%1$-30s", op.getProduct().getName().substring(spoint).trim().substring(40)) + " ";
                printer += nl;
            }

            // Accumulator inputs mirror the row branches. DD documents take net as price times
            // quantity, and the gross layouts take the brutto tax, cost and fiscal price.
            if (!order.getDocumentType().contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(context))
                if (order.getDocumentType().contains("DD"))
                    vat.add(op.getPrice().multiply(op.getQuantity()), op.getVat(), op.getTax(), op.getCostWithTax(), op.getPriceRealB().multiply(op.getQuantity()));
                else vat.add(op.getCostWithoutTax(), op.getVat(), op.getTax(), op.getCostWithTax(), op.getPriceRealB().multiply(op.getQuantity()));
            else vat.add(op.getCostWithoutTax(), op.getVat(), op.getTaxB(context), op.getCostWithTaxB(), op.getPriceFiscal().multiply(op.getQuantity()));
            licznik++;
        }
        printer = printer + Ipager1 + nl;

        BigDecimal totBE = BigDecimal.ZERO;
        BigDecimal totTX = totBE;
        BigDecimal totTXB = totBE;
        BigDecimal totBR = totBE;
        BigDecimal totBRB = totBE;
        // The lists are read by index up to sam_vat.size(), so every list must have at least as
        // many entries as sam_vat.
        for (int cxx = 0; cxx < vat.sam_vat.size(); cxx++) {
            totBE = totBE.add(vat.wartosc_bez_vat.get(cxx));
            totTX = totTX.add(vat.wartosc_vat.get(cxx));
            totTXB = totTXB.add(vat.wartosc_vatb.get(cxx));
            totBR = totBR.add(vat.wartosc_z_vat.get(cxx));
            totBRB = totBRB.add(vat.wartosc_od_br.get(cxx));
        }

        if (PermissionManager.INSTANCE.canVanselling(context)) {
            if (order.getDocumentType().contains("DD")) {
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
            // The VAT summary is printed in two passes. Rates of zero and above come first, then
            // the exempt (negative) entries as "ZW", whatever their order in the accumulator.
            printer += "                                                                      __________Szczeg\u00F3\u0142owe rozliczenie podatku VAT___________" + nl;

            if (!order.getDocumentType().contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(context))
                printer += "                                                                      |Warto\u015B\u0107 bez VAT| VAT % |  Warto\u015B\u0107 VAT  | Warto\u015B\u0107 z VAT |" + nl;
            else
                printer += "                                                                      |Warto\u015B\u0107 z VAT  | VAT % |  Warto\u015B\u0107 VAT  |Warto\u015B\u0107 bez VAT|" + nl;

            for (int cxx = 0; cxx < vat.sam_vat.size(); cxx++) {
                if (!order.getDocumentType().contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(context)) { // podatki dla FAktury
                    if (vat.sam_vat.get(cxx).compareTo(BigDecimal.ZERO) != -1) {
                        printer += "                                                                      |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_bez_vat.get(cxx))) + " | " + String.format("%1$3s", String.format("%1$2.0f", vat.sam_vat.get(cxx))) + "   |";
                        printer += String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_vat.get(cxx))) + " |";
                        printer += String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_z_vat.get(cxx))) + " |" + nl;
                    }
                } else { // dla paragonu
                    if (vat.sam_vat.get(cxx).compareTo(BigDecimal.ZERO) != -1) {
                        printer += "                                                                      |" +
                                String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_od_br.get(cxx))) + //sumy
                                " | " + String.format("%1$3s", String.format("%1$2.0f", vat.sam_vat.get(cxx))) + "   |"; // vat%
                        // In the gross layout the net column is gross minus VAT per rate, not the
                        // accumulated net value.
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
                        // The exempt line prints the gross sum in both value columns, since no tax
                        // is taken off.
                        printer += "                                                                      |" +
                                String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_od_br.get(cxx))) + //sumy
                                " | " + String.format("%1$3s", "ZW") + "   |" //vat%
                                + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_vatb.get(cxx))) + //total vat
                                " |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_od_br.get(cxx))) + " |"
                                + nl;
                    }
                }
            }

            if (!order.getDocumentType().contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(context)) { //FAKTURA i ŻADEN PARAGON
                // DD uses the accumulated net total, other documents use the order's own net
                // price, so the two can differ by rounding.
                if (order.getDocumentType().contains("DD"))
                    printer += "                                                               Razem: |" + String.format("%1$14s", String.format("%1$9.2f", totBE)) + " |       |" + String.format("%1$14s", String.format("%1$9.2f", totTX)) + " |" + String.format("%1$14s", String.format("%1$9.2f", totBR)) + " |" + nl;
                else
                    printer += "                                                               Razem: |" + String.format("%1$14s", String.format("%1$9.2f", order.getPriceWithoutTax())) + " |       |" + String.format("%1$14s", String.format("%1$9.2f", totTX)) + " |" + String.format("%1$14s", String.format("%1$9.2f", totBR)) + " |" + nl;

            } else { //PARAGON
                // Switching totBR to the gross sum here makes the document value and the paid and
                // remaining amounts below use the same figure as the VAT table.
                totBR = totBRB;
                printer += "                                                               Razem: |" + String.format("%1$14s", String.format("%1$9.2f", totBRB)) + //sumy brutto
                        " |       |" + String.format("%1$14s", String.format("%1$9.2f", totTXB)) + //suma vat
                        " |" + String.format("%1$14s", String.format("%1$9.2f", (totBRB.subtract(totTXB)))) + " |" + nl;
            }

            if (order.getDocumentType().contains("DD"))
                printer += "                                                                                     " + boldon + "Warto\u015b\u0107 dokumentu:       " + String.format("%1$15s", String.format("%1$9.2f", totBR)) + boldoff + nl;
            else {
                printer += "                                                                                     " + boldon + "Warto\u015b\u0107 faktury:         " + String.format("%1$15s", String.format("%1$9.2f", totBR)) + boldoff + nl;
                // intValue truncates, so the złoty and grosze parts are passed separately. For
                // 123.45 that is 123 and 12345 % 100 = 45.
                printer += "S\u0142ownie:" + intToPolishString(totBR.intValue()) + " z\u0142 " + intToPolishString(totBR.multiply(new BigDecimal(100)).intValue() % 100) + " gr" + nl;

                // charAt(0) throws on an empty payment type. A type starting with 'Z' prints the
                // whole total as paid in cash and skips the remaining-amount block.
                if (order.getPaymentType().charAt(0) == 'Z') {
                    printer += "                                                                                " + boldon + "Zap\u0142acono got\u00f3wk\u0105:            " + String.format("%1$15s", String.format("%1$9.2f", totBR)) + boldoff + nl;
                    printer += "Zap\u0142acono s\u0142ownie:" + intToPolishString(totBR.intValue()) + " z\u0142 " + intToPolishString(totBR.multiply(new BigDecimal(100)).intValue() % 100) + " gr" + nl;
                } else {
                    // The cash line is printed only for a positive cash amount.
                    if(order.getCash().compareTo(BigDecimal.ZERO)>0) {
                        printer += "                                                                                " + boldon + "Zap\u0142acono got\u00f3wk\u0105:            " + String.format("%1$15s", String.format("%1$9.2f", order.getCash())) + boldoff + nl;
                        printer += "Zap\u0142acono s\u0142ownie:" + intToPolishString(order.getCash().intValue()) + " z\u0142 " + intToPolishString(order.getCash().multiply(new BigDecimal(100)).intValue() % 100) + " gr" + nl;
                    }
                    // compareTo ignores scale, so 10.0 and 10.00 count as equal. When cash exceeds
                    // the total, the remaining amount prints as negative.
                    if(order.getCash().compareTo(totBR)!=0) {
                        printer += "                                                                                " + boldon + "Pozosta\u0142o do zap\u0142aty:         " + String.format("%1$15s", String.format("%1$9.2f", (totBR.subtract(order.getCash())))) + boldoff + nl;
                        printer += "Pozosta\u0142o do zap\u0142aty s\u0142ownie:" + intToPolishString(totBR.subtract(order.getCash()).intValue()) + " z\u0142 " + intToPolishString(totBR.subtract(order.getCash()).multiply(new BigDecimal(100)).intValue() % 100) + " gr" + nl;
                        printer += "                                                  Spos\u00f3b p\u0142atno\u015bci: ";
                        // Only 'P' prints bank transfer. Any other first letter prints cash.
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
            printer += "Towary i opakowania po sprawdzeniu ilo\u015bci i jako\u015bci wraz z orygina\u0142em dokumentu odebra\u0142em-" + nl + " " + nl;
            printer += "Upowa\u017cniony do odbioru dokumentu                  Upowa\u017cniony do wystawiania dokumentu              Towar wyda\u0142:  ...............";
            printer += nl + " " + nl + "..................................                ";
            // The signature text comes from preferences and is appended as is.
            printer += PreferencesManager.INSTANCE.getPrintSign(context);
            printer += " " + nl;
            printer += "   (czytelny podpis odbiorcy)                                                             Data dostawy (wykonania us\u0142ugi): " + String.format("%1$te-%1$tm-%1$tY", order.getOrderDate()) + nl;
        } else {//NIE JEST TO FAKTURA/PARAGON - tylko zamowienie
            // The order summary shows only the net total. No VAT table, payment or signature block
            // is printed.
            printer += "                                                                        Razem:" + String.format("%1$11s", String.format("%1$9.2f", order.getPriceWithoutTax())) + nl;
        }
        // This runs last, so every space, both padding and spaces inside names, becomes nbsp.
        // replaceAll treats nbsp as a replacement pattern, so a "$" or "\" in it is interpreted
        // rather than copied.
        return printer.replaceAll(" ", nbsp);
    }

}
