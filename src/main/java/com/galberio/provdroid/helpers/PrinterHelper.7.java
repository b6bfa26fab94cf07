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

/**
 * Printer helper class.
 */
public class PrinterHelper {
    
    /**
     * Writes the order as a single A4 monochrome PDF to fname, building every row as a fixed-width
     * text line drawn at x = 18. A FileNotFoundException ends the method with nothing written and
     * nothing logged. Other IOExceptions print their stack trace.
     */
    public static void printToPdfW(Context context, Order order, File fname) {
        try {
            FileOutputStream os = new FileOutputStream(fname);
            PrintAttributes attrib = new PrintAttributes.Builder().
                    setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME).
                    setMediaSize(PrintAttributes.MediaSize.ISO_A4).
                    setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
            PrintedPdfDocument doc = new PrintedPdfDocument(context, attrib);
            // Pages are indexed from 0. Later pages use pgno as their index.
            PdfDocument.Page page = doc.startPage(0);
            Canvas cnv = page.getCanvas();
            Paint paint = new Paint();
            // Columns are aligned by padding characters with String.format widths. This only works
            // with a monospace face, and the small size keeps the full-width rule lines on the
            // page.
            paint.setTextSize(7f);
            paint.setTypeface(Typeface.MONOSPACE);

            // %te prints the day without a leading zero and %tm the month with one. For example,
            // day 5 of month 3 prints as "5-03-" followed by the four-digit year.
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


            // The title is chosen by substring matches on the document type, tested in the order
            // FA, WZ, DD, PA. A later match replaces an earlier one, so a type containing both FA
            // and PA gets the PA title. When none matches, the title is empty.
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
            // Fifty spaces shift the document name right by fifty character columns.
            title = "                                                  " + docName;
            cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
            // A postcode of exactly "......" after trimming selects the short recipient block.
            // That block prints the order description instead of the customer and payer details,
            // and takes three rows.
            if(order.getCustomer().getPostcode().trim().equals("......")) {
                title = "   Odbiorca/Nabywca/Płatnik:  "+"";
                cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                title = " "+order.getDescription().trim();
                cnv.drawText(title, 18,  12* (pagesplit++) + 36, paint);
                title = " "+""+"";
                cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
            } else {
                // The customer column is padded to 66 characters and the payer column to 65. The
                // %-Ns format pads but never truncates, so a longer value pushes everything after
                // it to the right.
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
                // The extra line exists only on the customer side and takes a row only when it is
                // not blank.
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
            // Ten spaces are appended so that charAt(1) below cannot throw when the stored
            // preference is shorter than two characters. A '1' in the second position selects the
            // wide layout, with list price and discount columns and a 50-character name. Any other
            // value gives a 60-character name without those columns.
            String printCP = PreferencesManager.INSTANCE.getPrintCP(context) + "          ";
            if(printCP.charAt(1) == '1') {
                title = Ietitle;
                cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                // This gross condition (a PA document, or the brutto-all preference) is repeated
                // for the header, each position row, the VAT totals and the summary. All of these
                // copies must agree, or the column headings will not match the numbers under them.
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

            // The per-rate totals are rebuilt on every call. The position loop fills them and the
            // summary reads them.
            vat = new cVat();
            // n numbers only the positions that are printed. pgno is the zero-based index of the
            // current page, as passed to startPage.
            int n = 1;
            int pgno = 0;

            for(OrderPosition op: order.getOrderPositions()) {
                // Zero-quantity positions are skipped entirely: they get no row, no number and no
                // VAT contribution.
                if(op.getQuantity().compareTo(BigDecimal.ZERO) != 0) {
                    // "%3d. " is five characters wide; for example, 7 becomes "  7. ". The EAN is
                    // padded to 13 characters.
                    title = String.format("%1$3d. ", n) + String.format("%1$-13s", op.getProduct().getEan().trim())+" ";
                    // l is the index just past the first line break, or 0 when the name has none
                    // (indexOf gives -1, plus 1), so only the text after the first line is
                    // printed. For the name "AB\nMilk", l is 3 and "Milk" is printed.
                    int l=op.getProduct().getName().indexOf("\n")+1;
                    if(printCP.charAt(1) == '1') {
                        // A name longer than the column is cut here, and the remainder goes on the
                        // continuation row below.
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

                    // The quantity is formatted with two decimals, then ",00" is stripped, so
                    // whole quantities print without a fraction. For example, 3 becomes "3,00" and
                    // then "3". This only matches when the default locale uses a comma as the
                    // decimal separator; with a dot, "3.00" stays as it is.
                    title = title+String.format("%1$6s", String.format("%1$5.2f", op.getQuantity()).replace(",00", ""));
                    title = title+String.format("%1$4s", op.getProduct().getUnit());
                    // A negative VAT rate marks an exempt position. Such a row prints "ZW" and a
                    // zero tax amount instead of a rate. This branch takes rates of zero or more.
                    if(op.getVat().compareTo(BigDecimal.ZERO) != -1) { // nie zw
                        if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(context)) {
                            if(printCP.charAt(1) == '1') {
                                // In gross mode the discount column always shows zero, not the
                                // position's discount.
                                title = title + String.format("%1$7s", String.format("%1$5.2f", op.getPriceFiscal())) + String.format("%1$6s", String.format("%1$4.2f", BigDecimal.ZERO));
                            } else {
                                // In the narrow layout, a single space stands in for the price and
                                // discount columns.
                                title = title + " ";
                            }
                            // In gross mode the last column is net, derived as gross cost minus
                            // gross-based tax. For example, 123.00 - 23.00 = 100.00.
                            title = title + String.format("%1$7s", String.format("%1$6.2f", op.getPriceFiscal())) + String.format("%1$9s", String.format("%1$8.2f", op.getCostWithTaxB())) + String.format("%1$4s", String.format("%1$3.2f", op.getVat()).replace(",00", "")) + String.format("%1$9s", String.format("%1$8.2f", op.getTaxB(context))) + String.format("%1$10s", String.format("%1$9.2f", op.getCostWithTaxB().subtract(op.getTaxB(context))));
                            cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                            if (op.getProduct().getName().substring(l).trim().length() > 50 || op.getProduct().getClassification().trim().length() > 0) {

                                // Four spaces plus one match the five-character width of the "%3d.
                                // " number, so the classification lines up under the EAN.
                                title = String.format("%1$-3s ", "    ") + String.format("%1$-13s", op.getProduct().getClassification().trim()) + " ";
                                if (op.getProduct().getName().substring(l).trim().length() > 50) {
                                    title = title + String.format("%1$-50s", op.getProduct().getName().substring(l).trim().substring(50)) + " ";
                                }
                                cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                            }
                        } else {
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
                    // Every printed position feeds the per-rate totals, using the same gross/net
                    // condition as the row itself. The last argument is the unit price times the
                    // quantity: the fiscal price in gross mode, getPriceRealB otherwise.
                    if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(context)) {
                        vat.add(op.getCostWithoutTax(), op.getVat(), op.getTaxB(context), op.getCostWithTaxB(), op.getPriceFiscal().multiply(op.getQuantity()));
                    } else {
                        vat.add(op.getCostWithoutTax(), op.getVat(), op.getTax(), op.getCostWithTax(), op.getPriceRealB().multiply(op.getQuantity()));
                    }
                    n++;
                    // The page break is checked only after a whole position, so a position never
                    // splits across pages. Before a position the row is at most 60, and a position
                    // draws at most two rows, so this block starts at row 62 at most. Its footer
                    // then lands at row 63, y = 12 * 63 + 36 = 792, which is still inside the
                    // 842-point A4 height.
                    if (pagesplit > 60) { // dzielimy na dalszą stronę
                        title = Ipager1;
                        cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                        // pgno is raised before it is printed, so the footer shows the 1-based
                        // number of the page being closed. When page index 0 closes, this prints
                        // "str 1", and the new page's header shows pgno + 1 = 2.
                        title = " Ciąg dalszy na następnej stronie                        "+docName+"       str " + String.valueOf(++pgno);
                        cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                        doc.finishPage(page);
                        // Page indexes must run 0, 1, 2 and so on, which holds because every break
                        // raises pgno by exactly one before calling startPage.
                        page = doc.startPage(pgno);
                        cnv = page.getCanvas();
                        paint = new Paint(); // czyścimy paint
                        paint.setTextSize(7f);
                        paint.setTypeface(Typeface.MONOSPACE);
                        // The new page restarts at row 0 (y 36), where the seller line sits on the
                        // first page.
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
                            title = Iatitle;
                            cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                            if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(context)) {
                                title = Iatitle2B;
                                cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                            } else {
                                title = Iatitle2;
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
            // The summary is checked separately so that it does not start below row 60.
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

            // Only with the vanselling permission does the full summary appear, with the VAT
            // table, amounts in words, payment and signatures. Otherwise a single net total is
            // drawn.
            if (PermissionManager.INSTANCE.canVanselling(context)) {

                if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(context)) {
                    title = " Towary posiadają wymagane atesty                                                           Razem:" + String.format("%1$11s", String.format("%1$9.2f", order.getPriceWithTaxB()));
                } else {
                    title = " Towary posiadają wymagane atesty                                                           Razem:"+String.format("%1$11s", String.format("%1$9.2f", order.getPriceWithoutTax()));
                }

                cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                // This threshold is lower than the 60 used elsewhere because the VAT table that
                // follows is drawn with no page checks of its own.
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



                // The VAT table is drawn in two passes over the parallel lists of vat, which share
                // the index i. This first pass shows rates of zero or more; the second shows only
                // the negative (exempt) rates labelled "ZW", so exempt rows always come last.
                for (int i = 0; i < vat.sam_vat.size(); i++) {
                    if (order.getDocumentType().contains("PA") || PreferencesManager.INSTANCE.getBruttoAll(context)) {
                        if (vat.sam_vat.get(i).compareTo(BigDecimal.ZERO) == -1) {
                            continue;
                        }
                        // "%2.0f" prints the rate as a whole percent; for example, 23 becomes
                        // "23". In gross mode the last column is gross minus gross-based VAT.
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
                // These sums run over every rate, exempt rates included.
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
                    // In gross mode the document value becomes the gross sum. That value is used
                    // for the total line, the words and the payment lines below.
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
                // The amount in words splits the value into whole zloty (intValue drops the
                // fraction) and grosze (value times 100, modulo 100). For example, 123.45 gives
                // 123 zł and 12345 % 100 = 45 gr. Digits beyond two decimals are dropped, and a
                // negative value gives negative parts.
                title = "Słownie:" + intToPolishString(bc.intValue()) + " zł " + intToPolishString(bc.multiply(new BigDecimal(100)).intValue() % 100) + " gr";
                cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);

                // The payment type must be non-empty, since charAt(0) would throw otherwise. 'Z'
                // prints the whole value as paid in cash.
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
                    // compareTo ignores scale, so 10.0 and 10.00 count as equal. When the cash
                    // paid exceeds the value, the remaining amount shown is negative.
                    if (order.getCash().compareTo(bc) != 0) {
                        title = "                                                                                Pozostało do zapłaty:         " + String.format("%1$15s", String.format("%1$9.2f", bc.subtract(order.getCash())));
                        cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                        title = "Pozostało do zapłaty słownie:" + intToPolishString(bc.subtract(order.getCash()).intValue()) + " zł " + intToPolishString(bc.subtract(order.getCash()).multiply(new BigDecimal(100)).intValue() % 100) + " gr";
                        cnv.drawText(title, 18, 12 * (pagesplit++) + 36, paint);
                        // 'P' prints transfer as the payment method; any other type prints cash.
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
                // This check comes before the signature block, which takes five rows.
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
                // The row is not advanced because nothing is drawn after this line.
                cnv.drawText(title, 18, 12 * (pagesplit) + 36, paint);
            }
            // The last page must be finished before writeTo, because PdfDocument refuses to write
            // while a page is open.
            doc.finishPage(page);
            doc.writeTo(os);
            doc.close();
            os.close();
        } catch (FileNotFoundException ex) {
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /** Invoice line constant. */
    private static String Iatitle = "      Kod kreskowy                                                        ~Cena         Cena     Wartość   PODATEK-VAT     Wartość ";
    /** Invoice line constant. */
    private static String Iatitle2 = "lp.   Symbol PKWiU        Wyszczególnienie                  Ilość  JM      brutto       bez pod.  bez pod   %       kwota   z podat.";
    /** Invoice line constant. */
    private static String Iatitle2B = "lp.   Symbol PKWiU        Wyszczególnienie                  Ilość  JM      brutto        z pod.    z pod    %       kwota bez podat.";
    /** Invoice line constant. */
    private static String Idtitle = "       Kod EAN                                                                                Cena    Wartość  PODATEK-VAT  Wartość ";
    /** Invoice line constant. */
    private static String Idtitle2 = "lp.  Symbol PKWiU        Wyszczególnienie                                         Ilość JM   bez pod.  bez pod %    kwota   z podat.";
    /** Invoice line constant. */
    private static String Idtitle2B = "lp.  Symbol PKWiU        Wyszczególnienie                                         Ilość JM    z pod.   z pod   %    kwota bez podat.";
    /** Invoice line constant. */
    private static String Ietitle = "       Kod EAN                                                                    Cena  Rabat Cena z  Wartość  PODATEK-VAT  Wartość ";
    /** Invoice line constant. */
    private static String Ietitle2 = "lp.  Symbol PKWiU        Wyszczególnienie                               Ilość JM bez pod /%/ rabatem  bez pod  %     kwota  z podat.";
    /** Invoice line constant. */
    private static String Ietitle2B = "lp.  Symbol PKWiU        Wyszczególnienie                               Ilość JM brutto  /%/ rabatem   z pod   %     kwota  bez pod.";
    /** Invoice line constant. */
    private static String Ipager1 = "====================================================================================================================================";
    /** Invoice line constant. */
    private static String Ipager2 = "------------------------------------------------------------------------------------------------------------------------------------";
    /** Current vat summary. */
    private static cVat vat;
}
