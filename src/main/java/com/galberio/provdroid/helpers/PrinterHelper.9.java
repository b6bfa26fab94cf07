package com.galberio.provdroid.helpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galberio.provdroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;
import com.galberio.provdroid.core.Constants;
import com.galberio.provdroid.core.managers.InvoiceManager;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.model.Order;
import com.galberio.provdroid.model.OrderPosition;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PrinterHelper {
    /**
     * Shared by all calls. Each report or receipt replaces it with a new cVat before adding to it.
     */
    private static cVat vat;

    private static String RTpager1 = "================================================================================";
    private static String RTpager2 = "--------------------------------------------------------------------------------";
    private static String RTtitle1 = "lp.|   Dokument    |   Data   | Wartość |  Wpłata |   Kontrahent               ";
    private static String RTtitle2 = "lp.|   numer KP    |   Data   | Tytułem      |  Wpłata |  Kontrahent           ";
    private static String SMpager1 = "================================================================================";
    private static String SMpager2 = "--------------------------------------------------------------------------------";
    private static String SMtitle1 = "lp.|   Towar                       |  cena   |  Ilość  |  Wartość    |   Uwagi  ";
    private static Date orderdate;

    /**
     * Builds the text sales report for a date range. The first table lists sales documents and the
     * second lists KP payments. Dokument ends every line.
     */
    public static String printToFileFT(Context context, Date datefrom, Date dateto, String Dokument,
            String Sprzedawca, String txtdata, String txtSprzedawca) {

        // order_date and payment_date are stored in seconds, which is why they are multiplied by
        // 1000 when read back. BETWEEN includes both ends.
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
        // Joins headers to positions, so an order without positions is not listed. KP documents
        // are left out here because they appear in the payments table below.
        Cursor orders = db
                .rawQuery(
                        "SELECT h._id as _id,invoice_no, short_name, order_date, payment_type, doc_type, docs_gen_count, sum(cost_real) as cost_real, sum(price_fiscal*quantity/1000) as cost_realb ,cash FROM orders_headers h, orders_positions p  where h.order_date between ? AND ? and h.doc_type != 'KP' and h._id=p.order_id group by h._id,invoice_no, short_name, order_date, doc_type, payment_type, docs_gen_count, cash", new String[] {
                                zmdatefrom, zmdateto });
        // On an empty result, isAfterLast is already true, so the loop is skipped and the totals
        // print 0.00.
        orders.moveToFirst();
        orderdate = new Date();
        while (orders.isAfterLast() == false) {
            orderdate = new Date(
                    1000 * orders.getLong(orders.getColumnIndex("order_date")));

            // Money columns hold hundredths, so 12345 becomes 123.45.
            BigDecimal cost1 = new BigDecimal(orders.getLong(orders
                    .getColumnIndex("cost_real"))).movePointLeft(2);

            cost1 = new BigDecimal(orders.getLong(orders
                    .getColumnIndex("cost_realb"))).movePointLeft(2);

            // Receipts, or every document when the gross-for-all preference is set, use the summed
            // fiscal gross directly, but only when it is positive. Other documents get their gross
            // rebuilt per VAT rate.
            if ((orders.getString(orders.getColumnIndex("doc_type")).contains("PA")
                    || PreferencesManager.INSTANCE.getBruttoAll(context)) && (cost1.compareTo(new BigDecimal(0)) > 0)
                    ) {
                cost1 = new BigDecimal(orders.getLong(orders
                        .getColumnIndex("cost_realb"))).movePointLeft(2);

            } else {
                // gross value is rebuilt from the positions' net values and VAT rates
                vat = new cVat();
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
                    pos_cost = new BigDecimal(positions1.getLong(positions1
                            .getColumnIndex("vat"))).movePointLeft(2);

                    vat.add(netto1, pos_cost, BigDecimal.ZERO, BigDecimal.ZERO, brutto1);

                    positions1.moveToNext();
                }
                cost1 = BigDecimal.ZERO;
                // The gross is the sum over rate groups, so VAT rounding follows cVat's per-rate
                // rule.
                for (int i = 0; i < vat.sam_vat.size(); i++) {
                    cost1 = cost1.add(vat.wartosc_z_vat.get(i));
                }
                positions1.close();
            }

            cost = cost.add(cost1);

            BigDecimal payed1 = new BigDecimal(orders.getLong(orders
                    .getColumnIndex("cash"))).movePointLeft(2);

            kp = kp.add(payed1);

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

            // The payment column stays blank when nothing was paid in cash.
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

        // The width of 31 matches the row prefix: 5 for the number, 14 for the document, 1
        // separator, 10 for the date and 1 separator. This places the totals under the value and
        // payment columns.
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

        // Only KP payments in the same seconds range are listed. Their amounts also count toward
        // the grand total.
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

        resultString = resultString + RTpager2 + Dokument;

        resultString = resultString + String.format("%1$31s", "RAZEM:");
        resultString = resultString + String.format("%1$" + KwotaColSize + "s", " ");

        resultString = resultString + "|"
                + String.format("%1$" + KwotaColSize + "s",
                String.format("%1$6.2f", doplaty)) + Dokument;

        // The grand total is cash taken on sales plus KP payments.
        resultString = resultString + String.format("%1$31s", "OGÓŁEM:");
        resultString = resultString + String.format("%1$" + KwotaColSize + "s", " ");

        resultString = resultString + "|"
                + String.format("%1$" + KwotaColSize + "s",
                String.format("%1$6.2f", doplaty.add(kp))) + Dokument;

        resultString = resultString + " " + Dokument;

        resultString = resultString + PreferencesManager.INSTANCE.getPrintSign(context)
                + "        ..................       " + Dokument;

        // Every space in the report is replaced with txtSprzedawca. As a replaceAll replacement,
        // any '$' or '\' in it is treated specially.
        return resultString.replaceAll(" ", txtSprzedawca);

    }

    /**
     * Builds the stock report: each product's state less its unsent sales, priced at price1.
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

            BigDecimal ecost = new BigDecimal(
                    products_names.getLong(products_names
                            .getColumnIndex("price1"))).movePointLeft(2);
            // State is held in thousandths, so 12500 becomes 12.500.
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

            // An aggregate without GROUP BY always returns one row, so moveToFirst succeeds even
            // for a product with no sales.
            sprzedaz.moveToFirst();

            // For example, a state of 12.500 with 2000 unsent thousandths gives 10.500.
            state = state.subtract(new BigDecimal(sprzedaz.getLong(sprzedaz.getColumnIndex("quantity"))).movePointLeft(3));

            sprzedaz.close();

            // The value column is state × price1, for example 10.500 × 4.00 = 42.00.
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

        resultString = resultString + SMpager2 + Dokument;
        resultString = resultString + PreferencesManager.INSTANCE.getPrintSign(context)
                + "        ..................       " + Dokument;

        return resultString.replaceAll(" ", txtSprzedawca);

    }
    /**
     * Builds the tab-separated command text for a fiscal receipt: an init line, one line per
     * position, the payment lines, then the end lines. Each line ends with Dokument.
     */
    public static String fiskalToFileP(Context context, Order order,
                                       String Dokument, String Sprzedawca, String txtdata, String txtSprzedawca) {

        // Overwrites the stored rate list on every receipt, before getVatId reads it, so a
        // position's VAT id is its rate's index in this list.
        PreferencesManager.INSTANCE.setFiskalSign("2300,800,0,500,10100,10100,10000", context);

        String str = "trinit" + "\t" + "bm0" + "\t" + Dokument;
        vat = new cVat();

        for (OrderPosition positions : order.getOrderPositions())
        {
            // A rate of zero or more is looked up in the list. A negative rate marks an untaxed
            // position and is always sent with the fixed id 6.
            if (positions.getVat().compareTo(BigDecimal.ZERO) != -1) {
                // The price loses its decimal point and the quantity gets a comma: 12.50 becomes
                // pr1250, and 1.500 becomes il1,500.
                str = str+"trline" + "\t"+"na"+positions.getProduct().getName().trim() + "\t" + "vt"+getVatId(context, positions.getVat()
                        .toString())+"\t" + "pr"+positions.getPriceFiscal().toString().replace(".","")+"\t"+ "il"+positions.getQuantity().toString().replace(".",",")+"\t"+Dokument;
            } else
            {
                str = str+"trline" + "\t"+"na"+positions.getProduct().getName().trim() + "\t" + "vt6"+"\t" + "pr"+positions.getPriceFiscal().toString().replace(".","")+"\t"+ "il"+positions.getQuantity().toString().replace(".",",")+"\t"+Dokument;
            }
            // The gross argument is price × quantity, so sum5 below is the receipt total that the
            // payment and end lines must match.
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
        // A cash part is sent first, and any remainder goes as type 5. For example, a total of
        // 100.00 with 60.00 cash sends ty0 wa6000, then ty5 wa4000. With no cash, the whole total
        // goes as type 5.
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

        // The to and fp fields both carry the same gross total as the payment lines, with two
        // decimals and no point.
        str = str+"trend" + "\t"+"op0"+"\t" + "om0"+"\t" + "to"+sum5.setScale(2, BigDecimal.ROUND_HALF_UP).toString().replace(".","")+"\t";
        str = str+"fp"+ sum5.setScale(2, BigDecimal.ROUND_HALF_UP).toString().replace(".","")+"\t";
        str = str + "fe" + "0" + "\t";
        str = str+Dokument;
        str = str+"trftrend" + "\t"+Dokument;

        return str.replaceAll(" ", txtSprzedawca);

    }

    /**
     * Totals grouped per VAT rate in parallel lists. Index i of every list refers to the rate
     * sam_vat[i]. Rates are found with BigDecimal.equals, so 23 and 23.00 count as different
     * rates.
     */
    private static class cVat {
        public List<BigDecimal> sam_vat = new ArrayList<BigDecimal>();
        public List<BigDecimal> wartosc_vat = new ArrayList<BigDecimal>();
        public List<BigDecimal> wartosc_z_vat = new ArrayList<BigDecimal>();
        public List<BigDecimal> wartosc_od_br = new ArrayList<BigDecimal>();
        public List<BigDecimal> wartosc_bez_vat = new ArrayList<BigDecimal>();
        public List<BigDecimal> wartosc_vatb = new ArrayList<BigDecimal>();

        public cVat() {
        }

        public void add(BigDecimal cost, BigDecimal vat, BigDecimal vatb, BigDecimal costb, BigDecimal brutto ) {

            if ( this.sam_vat.contains(vat) ) {
                int idx = this.sam_vat.indexOf(vat);
                // A negative rate means no tax: VAT stays zero and gross equals net.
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
                    // VAT is recomputed from the accumulated net of the rate and rounded once per
                    // rate, not per position. For example, nets of 10.00 and 5.55 at 23 give 15.55
                    // × 0.23 = 3.5765, which rounds to 3.58, for a gross of 19.13.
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
                    // VAT is taken out of gross with gross × rate / (100 + rate). For example,
                    // 123.00 × 23 / 123 = 23.00.
                    BigDecimal vatb1 = ((wartosc_od_br.get(idx)).multiply(vat)).divide(Constants.BD_100.add(vat), BigDecimal.ROUND_HALF_UP).setScale(2, BigDecimal.ROUND_HALF_UP);
                    wartosc_vatb.set(idx, vatb1);

                }
            }
            else {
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
                    // Same extraction from gross as above, done for the first position of a rate.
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
            wChar = (byte) bytesMessage[i];
            // Swaps the two bytes of the running value, then mixes in the next byte. The 0xFF mask
            // stops bytes of 0x80 and above from sign-extending.
            wCRCin = (((wCRCin<<8)|(wCRCin>>>8)) & 0xFFFF) ^ ((int)wChar & 0xFF);
            wCRCin = wCRCin ^ ((wCRCin & 0xFF) >> 4);
            wCRCin = wCRCin ^ (((wCRCin<<8)<<4) & 0xFFFF);
            wCRCin = wCRCin ^ ((((wCRCin & 0xFF)<<4)<<1) & 0xFFFF);
        }
        // Starts from 0, so an empty message returns 0. The mask keeps the result in 16 bits.
        return (wCRCin & 0xFFFF);
    }

    static String getVatId(Context context, String vatstr){
        String[] fiskstr_split = PreferencesManager.INSTANCE.getFiskalSign(context).split(",");
        String vatid = "0";
        for (int i=0;i<fiskstr_split.length;i++)
        {
            // Rates are matched as text with the decimal point dropped: 23.00 gives "2300", which
            // is vt0, and 8.00 gives "800", which is vt1. When a value appears twice, as "10100"
            // does, the last index wins (5). An unmatched rate falls back to "0".
            if ( fiskstr_split[i].equals(vatstr.replace(".","")) ) vatid = String.valueOf(i);
        }
        return vatid;
    }

}
