package com.galberio.provdroid.helpers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;
import com.galberio.provdroid.core.managers.InvoiceManager;
import com.galberio.provdroid.core.managers.PermissionManager;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.model.Order;
import com.galberio.provdroid.model.OrderPosition;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;

public class PrinterHelper {
    /**
     * Column headers for the position table. A data row is ordinal 5, EAN 13+1, name 40+1,
     * quantity 6, unit 4, price and discount 16, then 9, 10, 6, 10 and 10, which is 131 characters
     * against the 132-character separators. Any width change here must be matched in the row
     * formats, and the reverse. The "a" pair is used when the second character of the print
     * setting is not '1', the "b" pair with its discount column when it is, and the "B" variants
     * for gross-based documents.
     */
    private static String Iatitle = "      Kod kreskowy                                                        ~Cena         Cena     Warto\u015b\u0107   PODATEK-VAT     Warto\u015b\u0107 ";
    private static String Iatitle2 = "lp.   Symbol PKWiU        Wyszczeg\u00f3lnienie                  Ilo\u015b\u0107  JM      brutto       bez pod.  bez pod   %       kwota   z podat.";
    private static String Iatitle2B = "lp.   Symbol PKWiU        Wyszczeg\u00f3lnienie                  Ilo\u015b\u0107  JM      brutto        z pod.    z pod    %       kwota bez podat.";
    private static String Ibtitle = "      Kod kreskowy                                                      Cena     Rabat   Cena z   Warto\u015b\u0107   PODATEK-VAT     Warto\u015b\u0107 ";
    private static String Ibtitle2 = "lp.   Symbol PKWiU        Wyszczeg\u00f3lnienie                  Ilo\u015b\u0107  JM  bez pod.   /%/   rabatem   bez pod   %       kwota   z podat.";
    private static String Ibtitle2B = "lp.   Symbol PKWiU        Wyszczeg\u00f3lnienie                  Ilo\u015b\u0107  JM  brutto     /%/   rabatem    z pod    %       kwota bez podat.";
    private static String Ipager1 = "====================================================================================================================================";
    private static String Ipager2 = "------------------------------------------------------------------------------------------------------------------------------------";
    /**
     * Per-rate totals of the printout in progress. They are reset before the position loop and
     * read back by the VAT breakdown. Calls must not overlap, as they all share this one field.
     */
    private static cVat vat;

    /**
     * Draws the order as one or more A4 pages of fixed-width text and writes them to toFile. With
     * the vanselling permission it prints the full document: VAT breakdown, amounts in words,
     * payment and signature lines. Without it, only the positions and a net total are printed. The
     * document type is matched by substring, so a type containing "PA", or the gross-for-all
     * setting, switches every amount to gross values.
     */
    public static void printToPdf(Context context, Order order, File toFile) {
        try {
            // The stream is opened before anything is drawn. If the file cannot be opened, the
            // method returns without rendering or writing anything.
            FileOutputStream oStream = new FileOutputStream(toFile);
            // Color mode 1 is PrintAttributes.COLOR_MODE_MONOCHROME. With A4 and no margins, page
            // coordinates are in points from the sheet's top-left corner.
            PrintAttributes attributes = new PrintAttributes.Builder()
                    .setColorMode(1)
                    .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                    .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                    .build();

            PrintedPdfDocument doc = new PrintedPdfDocument(context, attributes);


            PdfDocument.Page page = doc.startPage(0);
            Canvas canvas = page.getCanvas();

            Paint tPaint = new Paint();


            // Every row is aligned with spaces, so the typeface must stay monospaced.
            tPaint.setTextSize(7);
            tPaint.setTypeface(Typeface.MONOSPACE);

            // The left edge is at 18 points and the first baseline at 36; each drawn line moves
            // the baseline down by 12.
            int curCharPos = 18;
            int curLinePos = 36;


            String strLine = "";
            strLine = "Sprzedawca:";
            strLine = strLine + "                                                         Data wystawienia: ";
            // Day unpadded, month two digits, four-digit year, joined by dashes.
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


            String sTitle = "";
            // The checks run in sequence without else, so when the type contains several codes the
            // last match wins: PA over DD over WZ over FA. A type with none of them leaves the
            // title empty.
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
            // A postcode of "......" marks a customer without an address. Only the order
            // description is printed, in place of the customer and payer blocks and their NIP.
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
                // %-13s pads to 13 but never cuts, so a longer NIP shifts the rest of the line
                // right.
                strLine = strLine + String.format("%1$-13s", order.getCustomer().getNip().trim());
                strLine = strLine + "                         Nabywca/Płatnik:                 NIP:";
                strLine = strLine + String.format("%1$-13s", order.getPayer().getNip().trim());
                canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                curLinePos = curLinePos + 12;
                // The customer is on the left in a 66-column field after 3 spaces, the payer on
                // the right in 65. A longer value pushes the payer column along.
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

                // This extra line exists only for the customer, and only when it is not blank.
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
            // Ten spaces are appended so charAt(1) works even for an empty or one-character
            // setting. Only a '1' in the second position selects the discount layout.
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

            // pageno is the zero-based index passed to startPage. The note on the page being
            // closed shows pageno after the increment, the new page shows pageno + 1. On the first
            // break, "str 1" goes at the bottom of page index 0 and "str 2" at the top of page
            // index 1.
            int pageno = 0;
            // Running row number, advanced only for printed positions.
            int sgc = 1;
            vat = new cVat();

            BigDecimal quantity = BigDecimal.ZERO;
            for (OrderPosition pos : order.getOrderPositions()) {
                // quantity holds zero and never changes, so positions whose quantity equals zero
                // are neither printed, numbered nor added to the VAT totals. compareTo ignores
                // scale, so 0.00 counts as zero too. This skip also keeps the later divide by
                // getQuantity() away from zero.
                if (pos.getQuantity().compareTo(quantity) != 0) {
                    strLine = String.format("%1$3d. ", sgc)
                            + String.format("%1$-13s", pos.getProduct().getEan().trim()) + " ";

                    // Only the part of the product name after its first newline is printed.
                    // Without a newline, indexOf gives -1 and x becomes 0, so the whole name is
                    // used.
                    int x = pos.getProduct().getName().indexOf("\n") + 1;
                    // Names over 40 characters are cut here; characters from position 40 on go to
                    // the continuation line below.
                    if (pos.getProduct().getName().substring(x).trim().length() > 40) {
                        strLine = strLine + String.format("%1$-40s", pos.getProduct().getName().substring(x).trim().substring(0, 40)) + " ";
                    } else {
                        strLine = strLine + String.format("%1$-40s", pos.getProduct().getName().substring(x).trim()) + " ";
                    }

                    // The quantity is formatted with two decimals in the default locale and a
                    // literal ",00" is then cut. Whole amounts therefore lose their decimals only
                    // where the decimal separator is a comma: 3 gives "3,00" then "3",
                    // right-aligned to 6, while 2.5 stays "2,50".
                    strLine = strLine
                            + String.format("%1$6s", String.format("%1$6.2f", pos.getQuantity()).replace(",00", ""))
                            + String.format("%1$4s", pos.getProduct().getUnit());
                    BigDecimal disc;
                    // A negative VAT rate marks a tax-exempt position. Such rows print "ZW" with
                    // zero tax, and the summary lists them in a separate pass after the taxable
                    // rates.
                    if (pos.getVat().compareTo(BigDecimal.ZERO) != -1) {
                        if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(context)) {
                            if (print_cp.charAt(1) == '1') {
                                // Gross layouts show a zero discount.
                                disc = BigDecimal.ZERO;
                                strLine = strLine
                                        + String.format("%1$9s", String.format("%1$7.2f", pos.getPriceFiscal()))
                                        + String.format("%1$7s", String.format("%1$5.2f", disc));
                            } else {
                                strLine = strLine
                                        + String.format("%1$10s", String.format("%1$7.2f", pos.getPriceFiscal()))
                                        + "      ";
                            }
                            // In gross mode the net value is the gross line value minus its tax.
                            strLine = strLine
                                    + String.format("%1$9s", String.format("%1$7.2f", pos.getPriceFiscal()))
                                    + String.format("%1$10s", String.format("%1$8.2f", pos.getCostWithTaxB()))
                                    + String.format("%1$6s", String.format("%1$4.2f", pos.getVat()).replace(",00", ""))
                                    + String.format("%1$10s", String.format("%1$8.2f", pos.getTaxB(context)))
                                    + String.format("%1$10s", String.format("%1$8.2f", pos.getCostWithTaxB().subtract(pos.getTaxB(context))));


                            canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                            curLinePos = curLinePos + 12;

                            // A second line is printed when the name was cut or a classification
                            // exists.
                            if ((pos.getProduct().getName().substring(x).trim().length() > 40)||(pos.getProduct().getClassification().trim().length() > 0)) {

                                // "    " in a %-3s field stays 4 wide, and the extra space makes
                                // 5, the width of the "%3d. " ordinal, so the classification lines
                                // up under the EAN.
                                strLine = String.format("%1$-3s ", "    ")
                                        + String.format("%1$-13s", pos.getProduct().getClassification().trim()) + " ";

                                if (pos.getProduct().getName().substring(x).trim().length() > 40) {
                                    // %-30s pads but does not cut, so the rest of the name is
                                    // printed in full.
                                    strLine = strLine + String.format("%1$-30s", pos.getProduct().getName().substring(x).trim().substring(40)) + " ";
                                }


                                canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                                curLinePos = curLinePos + 12;
                            }

                        } else{
                            // Both price branches produce 16 characters (9+7 or 10+6), so the
                            // discount and non-discount layouts keep every later column at the
                            // same offset. In the non-discount branch the unit price is cost with
                            // tax over quantity at scale 2, HALF_UP: 10.00 / 3 = 3.33. The
                            // quantity is never zero there because of the skip at the loop head.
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


                    // Totals are added only after the position is drawn, and only for printed
                    // positions. Gross documents pass the gross tax and value, net documents the
                    // net-mode ones.
                    if ((order.getDocumentType().contains("PA")) || PreferencesManager.INSTANCE.getBruttoAll(context)) {
                        vat.add(pos.getCostWithoutTax(), pos.getVat(), pos.getTaxB(context),pos.getCostWithTaxB(),pos.getPriceFiscal().multiply(pos.getQuantity()));

                    } else{
                        vat.add(pos.getCostWithoutTax(), pos.getVat(), pos.getTax(),pos.getCostWithTax(),pos.getPriceRealB().multiply(pos.getQuantity()));

                    }
                    sgc++;

                    // more than 60 lines on the page
                    if (curLinePos > 36 + 60 * 12) {


                        // The limit is checked after each whole position: 36 + 60 * 12 = 756, and
                        // a position can add two lines, so the last row may reach baseline 768
                        // before the break. The closing separator and the continuation note are
                        // drawn, then the page is finished before the next starts, since
                        // PdfDocument allows only one open page at a time.
                        canvas.drawText("" + Ipager1, curCharPos, curLinePos, tPaint);
                        curLinePos = curLinePos + 12;
                        pageno++;

                        canvas.drawText(" Ciąg dalszy na następnej stronie                        " + sTitle + "       str " + String.valueOf(pageno), curCharPos, curLinePos, tPaint);

                        doc.finishPage(page);

                        page = doc.startPage(pageno);
                        canvas = page.getCanvas();
                        // A new Paint starts with default size and typeface, so both are set again
                        // before drawing; otherwise the columns would no longer line up.
                        tPaint = new Paint();

                        curCharPos = 18;
                        curLinePos = 36;

                        tPaint.setTextSize(7);
                        tPaint.setTypeface(Typeface.MONOSPACE);
                        // The table header is repeated on every continuation page, in the same
                        // layout as on the first.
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
                        canvas.drawText("" + Ipager2, curCharPos, curLinePos, tPaint);
                        curLinePos = curLinePos + 12;
                    }
                }
            }


            strLine = "" + Ipager1;
            canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
            curLinePos = curLinePos + 12;

            // Same break as in the loop, but the new page gets only the continuation line and a
            // blank line. The baseline is then set to 36 + 2 * 12 = 60 to continue below them.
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

            if (PermissionManager.INSTANCE.canVanselling(context)) {
                strLine = " Towary posiadają wymagane atesty                                                       Razem:";
                if ((order.getDocumentType().contains("PA")) || PreferencesManager.INSTANCE.getBruttoAll(context)) {
                    strLine = strLine + String.format("%1$11s", String.format("%1$9.2f", order.getPriceWithTaxB()));
                } else {
                    strLine = strLine + String.format("%1$11s", String.format("%1$9.2f", order.getPriceWithoutTax()));

                }
                canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                curLinePos = curLinePos + 12;

                // This check uses 55 lines (baseline 696) instead of 60 (756), leaving about five
                // more lines of room before the VAT breakdown starts.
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
                // The first pass lists taxable rates (rate >= 0) and the second loop the exempt
                // ones, so exempt rows always come last. Every list of vat is read by the same
                // index t and must be as long as sam_vat.
                for (int t = 0; t < vat.sam_vat.size(); t++) {
                    if ((order.getDocumentType().contains("PA")) || PreferencesManager.INSTANCE.getBruttoAll(context)) {
                        if (vat.sam_vat.get(t).compareTo(BigDecimal.ZERO) != -1) {

                            // In gross mode the value with VAT comes first, and the net value is
                            // that minus its VAT.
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
                // These sums run over all rates, exempt ones included.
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
                    // From here on s_z is the gross total in gross mode, so the invoice value, the
                    // amount in words and the cash and balance lines all use it.
                    s_z = s_odbr;
                } else {
                    // The net total comes from the order itself, not from the summed rates.
                    strLine = "                                                               Razem: " +
                            "|" + String.format("%1$14s", String.format("%1$9.2f", order.getPriceWithoutTax())) +
                            " |       " +
                            "|" + String.format("%1$14s", String.format("%1$9.2f", s_vat)) +
                            " |" + String.format("%1$14s", String.format("%1$9.2f", s_z)) + " |";
                    canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                    curLinePos = curLinePos + 12;
                }

                strLine = "                                                                                     Wartość faktury:         ";
                strLine = strLine + String.format("%1$15s", String.format("%1$9.2f", s_z));
                canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                curLinePos = curLinePos + 12;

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
                // intValue truncates, so złoty are the whole part and grosze the next two digits.
                // For 123.45 this gives 123 zł, and 12345 % 100 = 45 gr; any third decimal is
                // dropped.
                strLine = "Słownie:" + intToPolishString(s_z.intValue()) + " zł " +
                        intToPolishString(s_z.multiply(new BigDecimal(100)).intValue() % 100) + " gr";
                canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                curLinePos = curLinePos + 12;

                // The payment type must be non-empty. A leading 'Z' prints the whole total as paid
                // in cash.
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
                    // compareTo ignores scale, so 50.0 and 50.00 count as equal and no balance is
                    // printed. Otherwise the balance is total minus cash, 100.00 - 40.00 = 60.00,
                    // followed by the payment method and due date.
                    if (order.getCash().compareTo(s_z) != 0) {
                        strLine = "                                                                                Pozostało do zapłaty:         ";

                        strLine = strLine + String.format("%1$15s", String.format("%1$9.2f", s_z.subtract(order.getCash())));

                        canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                        curLinePos = curLinePos + 12;

                        strLine = "Pozostało do zapłaty słownie:" + intToPolishString(s_z.subtract(order.getCash()).intValue()) + " zł " +
                                intToPolishString(s_z.subtract(order.getCash()).multiply(new BigDecimal(100)).intValue() % 100) + " gr";

                        canvas.drawText(strLine, curCharPos, curLinePos, tPaint);
                        curLinePos = curLinePos + 12;

                        // Only 'P' prints as transfer; every other type prints as cash.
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

                // This is the last break check before the signature block, which adds five more
                // lines.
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
                // Without the vanselling permission the printout ends here, with no VAT breakdown
                // or payment lines.
                strLine = "                                                                        Razem:"
                        + String.format("%1$11s", String.format("%1$9.2f", order.getPriceWithoutTax()));
                canvas.drawText(strLine, curCharPos, curLinePos, tPaint);

            }


            // The open page must be finished before writeTo.
            doc.finishPage(page);
            doc.writeTo(oStream);
            doc.close();

            oStream.close();

        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
