package com.galberio.provdroid.helpers;

import android.content.Context;
import com.galberio.provdroid.core.managers.InvoiceManager;
import com.galberio.provdroid.core.managers.PermissionManager;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.model.Order;
import com.galberio.provdroid.model.OrderPosition;
import com.galberio.provdroid.model.OrderView;
import java.math.BigDecimal;

public class PrinterHelper {
    /**
     * The layout assumes 64 columns. "%-64s" pads shorter values but leaves longer ones whole, so
     * they overrun the line.
     */
    private static String
            Ppager1 =   "================================================================";    //64 znaki
    private static String
            Ppager2 =   "----------------------------------------------------------------";    //64 znaki
    private static String
            Ptitle =    "                                                Dostawa         ";
    private static String
            Ptitle2 =   "lp. Wyszczeg\u00f3lnienie                         Ilo\u015b\u0107  JM          ";
    private static String
            Ptitle2Z =   "lp. Opakowanie                               Ilo\u015b\u0107  JM          ";    //64 znaki
    private static String
            PtitleZ =    "                                                 Zwrot          ";

    private static cVat vat;

    /**
     * Builds the text of a document for printing to a file.
     * @param context
     * @param _order Order information
     */
    public static String printToFileFP(Context context, Order _order, String back, String tab, String tab2, String sub, String dt)
    {
        String Strtmp;
        String StrtmpSub;

        // Day without a leading zero, two-digit month, four-digit year. Day 5 of March prints as
        // "5-03-" followed by the year.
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
            if (_order.getDocumentType().contains("FA")) StrtmpSub = "FAKTURA VAT "+_order.getInvoiceNo();

            if (_order.getDocumentType().contains("WZ")) StrtmpSub = "Dokument WZ  "+_order.getInvoiceNo();

            if (_order.getDocumentType().contains("DD")) StrtmpSub = "Dokument Dostawy  "+_order.getInvoiceNo();

            if (_order.getDocumentType().contains("PA")) StrtmpSub = "FAKTURA DO PARAGONU: "+_order.getInvoiceNo();

            // Checked after all document types, so when dt contains "PA" the receipt title wins
            // over any type match. Among the type checks, the last match wins too.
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
            StrtmpSub = "Dokument Dostawy  "+_order.getInvoiceNo();
        }
        // "ZW" overrides every other title, including the "DO" one.
        Strtmp=Strtmp + tab+(_order.getDocumentType().contains("ZW") ?
                "  Zwrot Opakowa\u0144  "+_order.getInvoiceNo() : StrtmpSub)+tab2+back+back;

        // The same id for customer and payer prints one combined block. Otherwise two blocks are
        // printed, and only the customer's includes the extra line.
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

    	// A new cVat for each call, so a previous document's positions are not counted again.
    	vat = new cVat();
        for(OrderPosition detail : _order.getOrderPositions()) {

            // Return lines always print the name, even with a zero return quantity. Other lines
            // with zero quantity print nothing, yet np still advances and their amounts still go
            // to vat.
            if (_order.getDocumentType().contains("ZW")) {

                // Names over 40 characters get their own line, padded to 60 but not cut. The
                // quantity then continues on the next line after 33 spaces.
                if(detail.getProduct().getName().trim().length()>40)
                    StrtmpSub=String.format("%1$2d.", np)+String.format("%1$-60s",detail.getProduct().getName().trim())+back
                            +"                                 ";
                else
                    StrtmpSub=String.format("%1$2d.", np)
                            +String.format("%1$-40s",detail.getProduct().getName().trim());

                // The quantity is formatted with three decimals, right-aligned to 8, then a zero
                // fraction is blanked. With a comma decimal separator, 5 gives "   5,000" and then
                // "   5    ", while 2.5 stays "   2,500". Under a locale using a dot, nothing is
                // replaced.
                if(detail.getQuantityP().compareTo(BigDecimal.ZERO)!=0)
                    StrtmpSub=StrtmpSub+String.format("%1$8s",
                            String.format("%1$4.3f", detail.getQuantityP())).replace(",000", "    ")
                            +String.format("%1$3s",detail.getProduct().getUnit())
                            +back;
                else
                    StrtmpSub=StrtmpSub+back;

                vat.add(detail.getCostWithoutTax(), detail.getVat(), detail.getTax(), detail.getCostWithTax(), detail.getCostWithTax());

                // Batch number and extra info are appended even when the quantity part was left
                // empty.
                if(detail.getProduct().getNrPartii().trim().length()>0)
                    StrtmpSub=StrtmpSub+" "+detail.getProduct().getNrPartii().trim()+back;

                if(detail.getOtherInfo().trim().length()>0)
                    StrtmpSub=StrtmpSub+" "+detail.getOtherInfo().trim()+back;

                np++;
            } else {

                StrtmpSub="";
                if(detail.getQuantity().compareTo(BigDecimal.ZERO)!=0) {
                    // Uses a 3-digit position number here, against 2 digits on return lines.
                    if(detail.getProduct().getName().trim().length()>40)
                        StrtmpSub=String.format("%1$3d.", np)+String.format("%1$-60s",
                                detail.getProduct().getName().trim())+back
                                +"                                 ";
                    else
                        StrtmpSub=String.format("%1$3d.", np)
                                +String.format("%1$-40s",detail.getProduct().getName().trim());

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

        // Return documents carry no net total line.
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
        Strtmp=Strtmp+".............................    "+PreferencesManager.INSTANCE.getPrintSign(context)+" "+back;
        StrtmpSub = "(podpis odbiorcy)                  " +
                "Data dostawy: "+String.format("%1$te-%1$tm-%1$tY",_order.getOrderDate())+back;

        Strtmp=Strtmp+StrtmpSub;
        //stopka

        String printText = PreferencesManager.INSTANCE.getPrintText(context);
        if(printText.length()>0){
            // Only "\r\n" pairs become back. A lone "\n" stays as it is.
            Strtmp=Strtmp+back+printText.replace("\r\n", back)+back;
        }

        // Runs last so every space, including the padding added by the format calls, becomes sub.
        // The pattern is a single literal space, so sub is the only variable part.
        Strtmp=Strtmp.replaceAll(" ", sub);

        return Strtmp;
    }

    /**
     * Returns an empty text.
     * @param context
     * @param _order Order information
     */
    public static String printToFileFI(Context context, OrderView _order, String back, String tab, String tab2, String sub, String dt) {
        // Always yields an empty string, whatever the order or separators.
        return "".replaceAll(" ", sub);
    }
}
