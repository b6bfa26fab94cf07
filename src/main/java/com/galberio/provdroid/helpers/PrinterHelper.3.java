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
 * Builds one order as a fixed-width text document for a line printer, with columns aligned by
 * padding each field to the width of the header captions.
 */
public class PrinterHelper
{
    /**
     * Each layout has a pair of header lines. "Id" is the plain layout, "Ie" adds price and
     * discount columns, and "If" is used for DD documents. The "B" variants swap the net and gross
     * captions for gross-based printing.
     */
    private static String Idtitle = "       Kod EAN                                                                                Cena    Warto\u015b\u0107  PODATEK-VAT  Warto\u015b\u0107 ";
    private static String Idtitle2 = "lp.  Symbol PKWiU        Wyszczeg\u00f3lnienie                                         Ilo\u015b\u0107 JM   bez pod.  bez pod %    kwota   z podat.";
    private static String Idtitle2B = "lp.  Symbol PKWiU        Wyszczeg\u00f3lnienie                                         Ilo\u015b\u0107 JM    z pod.   z pod   %    kwota bez podat.";
    private static String Ietitle = "       Kod EAN                                                                    Cena  Rabat Cena z  Warto\u015b\u0107  PODATEK-VAT  Warto\u015b\u0107 ";
    private static String Ietitle2 = "lp.  Symbol PKWiU        Wyszczeg\u00f3lnienie                               Ilo\u015b\u0107 JM bez pod /%/ rabatem  bez pod  %     kwota  z podat.";
    private static String Ietitle2B = "lp.  Symbol PKWiU        Wyszczeg\u00f3lnienie                               Ilo\u015b\u0107 JM brutto  /%/ rabatem   z pod   %     kwota  bez pod.";

    private static String Iftitle = "        Kod EAN                                                         Cena     Warto\u015b\u0107   VAT      Cena        Cena        Warto\u015b\u0107 ";
    private static String Iftitle2 = "lp.   Symbol PKWiU       Wyszczeg\u00f3lnienie                   Ilo\u015b\u0107  JM  bez pod.  bez pod    %    det. NETTO  det.BRUTTO   det.BRUTTO";
    private static String Iftitle2B = "lp.   Symbol PKWiU       Wyszczeg\u00f3lnienie                   Ilo\u015b\u0107  JM  z pod.     z pod     %    det.BRUTTO  det. NETTO   det.BRUTTO";
    /**
     * Rule lines are 132 characters wide, the full width of the widest header.
     */
    private static String Ipager1 = "====================================================================================================================================";
    private static String Ipager2 = "------------------------------------------------------------------------------------------------------------------------------------";
    /**
     * Replaced at the start of every call, so the tax summary only ever reflects the order being
     * printed.
     */
    private static cVat vat = null;

    /**
     * crl ends each line. rB1 and rB0 are placed around emphasised text. Every space in the result
     * is finally replaced by code. A doc_type containing "PA" prints the title as a receipt.
     */
    public static String printToFileFW(Context context, Order order, String crl, String rB1, String rB0, String code, String doc_type)
    {
        // Prints the day without a leading zero, then a two-digit month and a four-digit year.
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
            // The checks run in this order and each match overwrites the last. A type containing
            // several codes takes the title of the last one that matches, doc_type "PA" overrides
            // them all, and no match leaves the title empty.
            d1 = order.getDocumentType().contains("FA") ? "FAKTURA VAT " + order.getInvoiceNo() : "";
            if (order.getDocumentType().contains("WZ")) d1 = "Dokument WZ  " + order.getInvoiceNo();
            if (order.getDocumentType().contains("DD")) d1 = "Dokument Dostawy  " + order.getInvoiceNo();
            if (order.getDocumentType().contains("PA")) d1 = "FAKTURA DO PARAGONU: " + order.getInvoiceNo();
            if (doc_type.contains("PA")) d1 = "PARAGON: " + order.getInvoiceNo();

        }
        else
        {
            // Without the vanselling permission the same codes are titled as orders, not sales
            // documents.
            d1 = order.getDocumentType().contains("FA") ? "ZAM\u00d3WIENIE do FV " + order.getInvoiceNo() : "";
            if (order.getDocumentType().contains("WZ")) d1 = "ZAM\u00d3WIENIE do WZ  " + order.getInvoiceNo();
            if (order.getDocumentType().contains("DD")) d1 = "ZAM\u00d3WIENIE do DD  " + order.getInvoiceNo();
            if (order.getDocumentType().contains("PA")) d1 = "ZAM\u00d3WIENIE do PA " + order.getInvoiceNo();
        }

        // The fixed run of spaces roughly centres the title on the 132-column page.
        txt+= "                                                  " + rB1 + d1 + rB0 + crl + crl;
        // A postcode of "......" marks a customer without address data. Only the order description
        // is printed then, in place of the two address columns.
        if (order.getCustomer().getPostcode().trim().equals("......"))
        {
            txt+="   Odbiorca/Nabywca/P\u0142atnik:  " + crl;
            txt+=" " + order.getDescription().trim() + crl;
        }
        else
        {
            // NIP is left-aligned and padded to 13 characters. Longer values are not cut and push
            // the rest of the line right.
            d1 = "   Odbiorca:               NIP:" + String.format("%1$-13s",order.getCustomer().getNip().trim());
            d1 += "                         Nabywca/P\u0142atnik:                 NIP:" + String.format("%1$-13s",order.getPayer().getNip().trim())  + crl;
            txt += d1;
            // The recipient takes columns of 66 characters and the payer takes 65. The format pads
            // but never truncates, so long names shift the payer column.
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

        // char plus String concatenates, giving a line holding a single space.
        txt+=' ' + crl;
        txt+=Ipager1 + crl;
        // the second character of the print setting selects the layout with price and discount columns
        String txtCp = PreferencesManager.INSTANCE.getPrintCP(context) + "          ";
        // DD documents always use their own layout, whatever the price/discount setting says.
        if (order.getDocumentType().contains("DD"))
        {
            txt+=Iftitle + crl;
            // The gross ("B") captions apply when the type contains "PA" or every price is to be
            // shown gross. The same test picks the value columns below.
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

        vat = new cVat();
        // i is the printed line number, starting at 1. j is the offset where the product name
        // begins after its first newline.
        int i = 1;
        int j = 0;
        for (OrderPosition op : order.getOrderPositions())
        {
            if (order.getDocumentType().contains("DD"))
            {
                // compareTo != -1 means a rate of zero or above. A negative rate marks an exempt
                // line, which is printed as "ZW".
                if (op.getVat().compareTo(BigDecimal.ZERO) != -1)
                {
                    txt+=String.format("%1$3d. ", i);
                    txt+=String.format("%1$-13s", op.getProduct().getEan().trim()) + " ";
                    txt+=String.format("%1$-50s", op.getProduct().getName().trim()) + " ";
                    // The inner format fixes two decimals and the outer one right-aligns the
                    // result to the column width. The decimal separator follows the default
                    // locale.
                    txt+=String.format("%1$9s", String.format("%1$6.2f", op.getQuantity()));
                    txt+=String.format("%1$4s", op.getProduct().getUnit());
                    if (PreferencesManager.INSTANCE.getBruttoAll(context))
                    {
                        txt+=String.format("%1$9s", String.format("%1$7.2f", op.getPriceFiscal()));
                        txt+=String.format("%1$10s", String.format("%1$8.2f", op.getCostWithTaxB()));
                        txt+=String.format("%1$6s", String.format("%1$4.2f", op.getVat()));
                        // The net value is derived from gross figures as gross cost minus
                        // gross-based tax.
                        txt+=String.format("%1$10s", String.format("%1$8.2f", op.getCostWithTaxB().subtract(op.getTaxB(context))));
                        txt+=crl;
                    }
                    else
                    {
                        // The retail gross price is price1 × (100 + rate) / 100, rounded half-up
                        // to 2 decimals. For example 9.99 at 23 gives 1228.77 / 100 = 12.2877,
                        // which rounds to 12.29. Dividing by 100 always terminates, so divide
                        // needs no MathContext here.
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
                    // Exempt DD lines show the classification in place of the EAN and use a
                    // 30-character name column.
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
                // indexOf gives -1 when the name has no newline, so j becomes 0 and the whole name
                // is used. Otherwise only the text after the first newline is printed.
                j = op.getProduct().getName().indexOf("\n") + 1;
                if (txtCp.charAt(1) == '1')
                {
                    // The name is cut to 50 characters here. Anything longer goes on the
                    // continuation line printed after the position.
                    d1 = op.getProduct().getName().substring(j).trim().length() > 50 ? op.getProduct().getName().substring(j).trim().substring(0, 50) : op.getProduct().getName().substring(j).trim();
                    txt+=String.format("%1$-50s", d1) + " ";
                } else
                {
                    d1 = op.getProduct().getName().substring(j).trim().length() > 60 ? op.getProduct().getName().substring(j).trim().substring(0, 60) : op.getProduct().getName().substring(j).trim();
                    txt+=String.format("%1$-60s", d1) + " ";
                }

                // With a comma decimal separator, whole quantities lose their decimals, so "3,00"
                // prints as "3". Under a dot locale nothing is removed.
                txt+=String.format("%1$6s", String.format("%1$5.2f", op.getQuantity()).replace(",00", ""));
                txt+=String.format("%1$4s", op.getProduct().getUnit());
                if (op.getVat().compareTo(BigDecimal.ZERO) != -1)
                {
                    if (!order.getDocumentType().contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(context))
                    {
                        if (txtCp.charAt(1) == '1')
                        {
                            txt+=String.format("%1$7s", String.format("%1$5.2f", op.getPrice()));
                            txt+=String.format("%1$5s", String.format("%1$3.2f", op.getDiscount()));
                        } else txt+="  ";
                        txt+=String.format("%1$8s", String.format("%1$6.2f", op.getPriceReal()));
                        txt+=String.format("%1$9s", String.format("%1$7.2f", op.getCostWithoutTax()));
                        txt+=String.format("%1$4s", String.format("%1$4.2f", op.getVat()).replace(",00", ""));
                        txt+=String.format("%1$9s", String.format("%1$7.2f", op.getTax()));
                        txt+=String.format("%1$10s", String.format("%1$8.2f", op.getCostWithTax()));
                        txt+=crl;
                    }
                    else
                    {
                        if (txtCp.charAt(1) == '1')
                        {
                            txt+=String.format("%1$7s", String.format("%1$5.2f", op.getPriceFiscal()));
                            // Gross-based lines show a zero discount, because the fiscal price is
                            // already final.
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
                    txt+=String.format("%1$3d. ", i);
                    txt+=String.format("%1$-13s", op.getProduct().getEan().trim()) + " ";
                    txt+=String.format("%1$-50s", op.getProduct().getName().trim()) + " ";
                        txt+=String.format("%1$6s", String.format("%1$6.2f", op.getQuantity())) +
                            String.format("%1$4s", op.getProduct().getUnit());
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

            // A continuation line is added when the name overflows its column or a classification
            // exists. It puts the classification under the EAN column and the rest of the name
            // under the name column. That rest is printed whole, since %-50s pads but does not
            // cut.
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

            // Each line is added to the tax summary by rate. Net mode records net value, tax,
            // gross value and the real gross price × quantity. For DD the net value is price ×
            // quantity. Gross mode records gross-based tax and fiscal price × quantity.
            if (!order.getDocumentType().contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(context))
            {
                if (order.getDocumentType().contains("DD")) vat.add(op.getPrice().multiply(op.getQuantity()), op.getVat(), op.getTax(), op.getCostWithTax(),op.getPriceRealB().multiply(op.getQuantity()));
                else vat.add(op.getCostWithoutTax(), op.getVat(), op.getTax(), op.getCostWithTax(), op.getPriceRealB().multiply(op.getQuantity()));
            }
            else vat.add(op.getCostWithoutTax(), op.getVat(), op.getTaxB(context), op.getCostWithTaxB(),op.getPriceFiscal().multiply(op.getQuantity()));
            i++;
        }
        txt+=Ipager1 + crl;
        // Totals run over every rate group, exempt ones included.
        BigDecimal sum = BigDecimal.ZERO;
        BigDecimal sum_tax = BigDecimal.ZERO;
        BigDecimal sum_taxB = BigDecimal.ZERO;
        BigDecimal sum_all = BigDecimal.ZERO;
        BigDecimal sum_bruttoAll = BigDecimal.ZERO;
        // The summary lists are read by the same index up to the size of sam_vat, so each one must
        // hold at least that many entries.
        for (i = 0; i < vat.sam_vat.size(); i++)
        {
            sum = sum.add(vat.wartosc_bez_vat.get(i));
            sum_tax = sum_tax.add(vat.wartosc_vat.get(i));
            sum_taxB = sum_taxB.add(vat.wartosc_vatb.get(i));
            sum_all = sum_all.add(vat.wartosc_z_vat.get(i));
            sum_bruttoAll = sum_bruttoAll.add(vat.wartosc_od_br.get(i));
        }
        // Without the vanselling permission, only a single net total is printed after the
        // positions.
        if (PermissionManager.INSTANCE.canVanselling(context))
        {
            if (order.getDocumentType().contains("DD"))
            {
                d2=!order.getDocumentType().contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(context)?String.format("%1$9.2f", sum):String.format("%1$9.2f", order.getPriceWithTaxB());
                txt+=!order.getDocumentType().contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(context)?" Towary posiadaj\u0105 wymagane atesty                                       Razem:":" Towary posiadaj\u0105 wymagane atesty                                       Razem:";
                txt+=String.format("%1$11s", d2)+ crl;
            }
            else
            {
                d2=!order.getDocumentType().contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(context)?" Towary posiadaj\u0105 wymagane atesty                                                       Razem:":" Towary posiadaj\u0105 wymagane atesty                                                       Razem:";
                txt+=d2 + String.format("%1$11s", String.format("%1$9.2f", !order.getDocumentType().contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(context) ? order.getPriceWithoutTax() : order.getPriceWithTaxB())) + crl;
            }

            txt+="                                                                      __________Szczeg\u00f3\u0142owe rozliczenie podatku VAT___________" + crl;

            if (!order.getDocumentType().contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(context))
                txt+="                                                                      |Warto\u015b\u0107 bez VAT| VAT % |  Warto\u015b\u0107 VAT  | Warto\u015b\u0107 z VAT |" + crl;
            else
                txt+="                                                                      |Warto\u015b\u0107 z VAT  | VAT % |  Warto\u015b\u0107 VAT  |Warto\u015b\u0107 bez VAT|" + crl;

            // Rated groups are listed first. Exempt groups follow in a second pass, so ZW rows
            // always end the table.
            for (i = 0; i < vat.sam_vat.size(); i++)
            {
                if (!order.getDocumentType().contains("PA") && !PreferencesManager.INSTANCE.getBruttoAll(context))
                {
                    if (vat.sam_vat.get(i).compareTo(BigDecimal.ZERO) != -1)
                    {
                        txt+="                                                                      |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_bez_vat.get(i)));
                        // %2.0f prints the rate as a whole number, so 23.00 prints as "23". A
                        // fractional rate such as 5.5 rounds half-up to "6".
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
                        // In gross mode the net column is derived as gross value minus tax.
                        txt+=" |" + String.format("%1$14s", String.format("%1$9.2f", vat.wartosc_od_br.get(i).subtract(vat.wartosc_vatb.get(i))));
                        txt+=" |" + crl;
                    }
                }
            }
            // This second pass prints only exempt groups (negative rate), labelled "ZW".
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
                    // DD totals use the summed net value. Other documents take the net total from
                    // the order itself.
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
                txt+="                                                               Razem: |" + String.format("%1$14s", String.format("%1$9.2f", sum_bruttoAll));
                txt+=" |       |" + String.format("%1$14s", String.format("%1$9.2f", sum_taxB));
                txt+=" |" + String.format("%1$14s", String.format("%1$9.2f", sum_bruttoAll.subtract(sum_taxB)));
                txt+=" |" + crl;
                // In gross mode the gross total becomes the document value used by every line
                // below.
                sum_all = sum_bruttoAll;
            }
            if (order.getDocumentType().contains("DD"))
            {
                txt+="                                                                                     " + rB1 + "Warto\u015b\u0107 dokumentu:       " + String.format("%1$15s", String.format("%1$9.2f", sum_all)) + rB0 + crl;
            }
            else
            {
                txt+="                                                                                     " + rB1 + "Warto\u015b\u0107 faktury:         " + String.format("%1$15s", String.format("%1$9.2f", sum_all)) + rB0 + crl;
                // Złoty are the integer part, truncated toward zero, and grosze are the value ×
                // 100 modulo 100. For example 123.45 gives 123 zł and 12345 % 100 = 45 gr.
                txt+="S\u0142ownie:" + intToPolishString(sum_all.intValue()) + " z\u0142 " + intToPolishString(sum_all.multiply(new BigDecimal(100)).intValue()%100) + " gr" +crl;
                // A payment type starting with 'Z' counts as fully paid in cash. charAt(0)
                // requires a non-empty payment type.
                if (order.getPaymentType().charAt(0) == 'Z')
                {
                    txt += "                                                                                " + rB1 + "Zap\u0142acono got\u00f3wk\u0105:            " + String.format("%1$15s", String.format("%1$9.2f", sum_all)) + rB0 + crl;
                    txt+="Zap\u0142acono s\u0142ownie:" + intToPolishString(sum_all.intValue()) + " z\u0142 " + intToPolishString(sum_all.multiply(new BigDecimal(100)).intValue()%100) + " gr" +crl;
                } else
                {
                    // Only a cash amount above zero is printed as already paid.
                    if (order.getCash().compareTo(BigDecimal.ZERO) >0 )
                    {
                        txt += "                                                                                " + rB1 + "Zap\u0142acono got\u00f3wk\u0105:            " + String.format("%1$15s", String.format("%1$9.2f", order.getCash())) + rB0 + crl;
                        txt+="Zap\u0142acono s\u0142ownie:" + intToPolishString(order.getCash().intValue()) + " z\u0142 " + intToPolishString(order.getCash().multiply(new BigDecimal(100)).intValue()%100) + " gr" +crl;
                    }
                    // compareTo ignores scale, so 10.0 and 10.00 count as equal. Any difference
                    // prints an amount still due, including a negative one when more than the
                    // total was paid.
                    if (order.getCash().compareTo(sum_all) != 0)
                    {
                        txt += "                                                                                " + rB1 + "Pozosta\u0142o do zap\u0142aty:         " + String.format("%1$15s", String.format("%1$9.2f", (sum_all.subtract(order.getCash())))) + rB0 + crl;
                        txt+="Pozosta\u0142o do zap\u0142aty s\u0142ownie:" + intToPolishString(sum_all.subtract(order.getCash()).intValue()) + " z\u0142 " + intToPolishString(sum_all.subtract(order.getCash()).multiply(new BigDecimal(100)).intValue()%100) + " gr" +crl;
                        txt += "                                                  Spos\u00f3b p\u0142atno\u015bci: ";
                        // 'P' prints bank transfer and every other type prints cash. The cash
                        // label is padded so both take the same width.
                        txt+=order.getPaymentType().charAt(0)=='P'?"PRZELEWEM":"GOT\u00d3WK\u0104  ";
                        txt+="          TERMIN ZAP\u0141ATY:";
                        txt+=String.format("%1$te-%1$tm-%1$tY",order.getPaymentDate())+crl;
                        txt+="Od dokument\u00f3w op\u0142aconych po terminie naliczamy ustawowe odsetki/    "+crl;
                    }
                }
            }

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

}
