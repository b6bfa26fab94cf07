package com.galberio.provdroid.helpers;

import android.content.Context;
import com.galberio.provdroid.core.managers.InvoiceManager;
import com.galberio.provdroid.core.managers.PermissionManager;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.model.Order;
import com.galberio.provdroid.model.OrderPosition;
import java.math.BigDecimal;

/**
 * Builds fixed-width 80-column document text. The VAT accumulator is a static field, recreated at
 * the start of each printToFileFT call.
 */
public class PrinterHelper {

	/**
	 * Every header and separator row is 80 characters. Position rows add up to the same width: 3 +
	 * 30 + 7 + 3 + 8 + 9 + 3 + 8 + 9 = 80. Changing one column width shifts every column after it.
	 */
	private static String Tpager1 =	"================================================================================";
	private static String Tpager2 =	"--------------------------------------------------------------------------------";
	private static String Ttitle =	"                                             Cena    Wartość POD-VAT    Wartość";
	private static String Ttitle2 =	"lp. Wyszczególnienie              Ilość  JM bez pod  bez pod %   kwota  z podat";
	private static String Ttitle2B ="lp. Wyszczególnienie              Ilość  JM  z pod    BRUTTO %   kwota   NETTO ";
	private static String Ttitle2W ="lp. Nazwa                         Ilość  JM  z pod    BRUTTO %   Ilość   BRUTTO";
	private static String TtitleW = "                                 Dostawa     Cena    Wartość VAT Zwrot  Wartość";

	private static cVat vat;

	/**
	 * Builds the text of a full document: seller header, customer/payer blocks,
	 * positions, VAT summary and footer. Every space is finally replaced by {@code blank}.
	 */
	public static String printToFileFT(Context ctx, Order order, String nl, String bs, String bs2, String blank, String type) {

		// nl ends each line. bs and bs2 bracket emphasised text. blank replaces every space at the
		// end. Only the "PA" substring of type is examined.
		String winieta = "";

		String spos_doc = "FAKTURA VAT ";

		// %te prints the day without a leading zero. %tm prints the month with one.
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


		// The title checks run in sequence and later matches overwrite earlier ones: FA, then WZ,
		// DD, PA, and finally the type argument "PA" overrides all of them. If nothing matches,
		// the title stays empty, because the FA else-branch clears it.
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
			if (type.contains("PA")) {
				spos_doc = "PARAGON: " + order.getInvoiceNo();
			}


		} else {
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

		// bs and bs2 enclose only the title. The 16 leading spaces come before bs.
		winieta += "                " + bs +
				spos_doc + bs2 +
				nl +
				nl;


		// Customer and payer are compared by id through equals. If they match, one combined block
		// is printed; otherwise two blocks. The payer block is padded to 65 and has no extra line.
		if (order.getCustomer().getId().equals(order.getPayer().getId())) {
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
			// The extra line is printed only when it is non-blank after trimming.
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
			winieta += "   " + String.format("%1$-65s", order.getPayer().getName1().trim()) + nl;

			if (!order.getPayer().getName2().trim().equals("")) {
				winieta += "   " + String.format("%1$-65s", order.getPayer().getName2().trim()) + nl;
			}
			winieta += "   " + String.format("%1$-65s", order.getPayer().getPostcode() + " " + order.getPayer().getCity(ctx)) + nl;
			winieta += "   " + String.format("%1$-65s", order.getPayer().getAddress().trim()) + nl;
			winieta += " " + nl;
		}
		winieta += Tpager1 + nl;
		if (PreferencesManager.INSTANCE.getVisiBack(ctx)) {
			winieta += TtitleW + nl;
			winieta += Ttitle2W + nl;
		} else {
			winieta += Ttitle + nl;
			// A document type containing "PA", or the gross-all preference, switches every amount
			// column, the VAT table and the totals to gross figures. The same test is repeated at
			// each of those places.
			if (order.getDocumentType().contains("PA")||PreferencesManager.INSTANCE.getBruttoAll(ctx)) {
				winieta += Ttitle2B + nl;
			} else {
				winieta += Ttitle2 + nl;
			}
			winieta += Tpager2 + nl;
		}

		String czytelny = winieta;

		// A new accumulator is created here so totals from an earlier call are not carried over.
		vat = new cVat();

		OrderPosition[] pozycje = order.getOrderPositions();

		int b;

		// b is the printed row number. It advances only when a row is emitted. In the non-VisiBack
		// branch, one position can produce two numbered rows: one for quantity and one for
		// quantityP.
		b = 1;
		for (OrderPosition pozycja : pozycje) {

			if (PreferencesManager.INSTANCE.getVisiBack(ctx)) {
				// A negative VAT rate marks an exempt position. It is printed as "ZW" with zero
				// tax. compareTo != -1 means rate ≥ 0.
				if (pozycja.getVat().compareTo(BigDecimal.ZERO) != -1) {

					// A name longer than 30 characters gets its own line padded to 75. The next
					// line then starts with 33 spaces (3 for the number + 30 for the name) so the
					// numeric columns stay aligned.
					if (pozycja.getProduct().getName().trim().length() > 30) {
						czytelny += String.format("%1$2d.", b) + String.format("%1$-75s", pozycja.getProduct().getName().trim()) + nl +
								"                                 ";

					} else
						czytelny += String.format("%1$2d.", b) + String.format("%1$-30s", pozycja.getProduct().getName().trim());

					// The quantity is formatted with the default locale, then padded to 7 before
					// ",000" becomes four spaces, so whole numbers keep the column width: "
					// 5,000" becomes "  5    ". In a locale whose decimal separator is '.',
					// nothing is replaced.
					if (pozycja.getQuantity().compareTo(BigDecimal.ZERO) != 0)
						czytelny += String.format("%1$7s", String.format("%1$3.3f", pozycja.getQuantity())).replace(",000", "    ");
					else
						czytelny += "       ";

					czytelny += String.format("%1$3s", pozycja.getProduct().getUnit());

					if (order.getDocumentType().contains("PA")||PreferencesManager.INSTANCE.getBruttoAll(ctx)) {
						czytelny += String.format("%1$8s", String.format("%1$5.2f", pozycja.getPriceFiscal()));
						czytelny += String.format("%1$9s", String.format("%1$6.2f", pozycja.getCostWithTaxB()));
						czytelny += String.format("%1$3s", String.format("%1$3.0f", pozycja.getVat()));
						czytelny += String.format("%1$8s", String.format("%1$6.2f", pozycja.getTaxB(ctx)));
						czytelny += String.format("%1$9s", String.format("%1$6.2f", pozycja.getCostWithTaxB())) + nl;
					} else {
						czytelny += String.format("%1$8s", String.format("%1$5.2f", pozycja.getRealPriceBP()));
						if (pozycja.getQuantity().compareTo(BigDecimal.ZERO) != 0) {
							czytelny += String.format("%1$9s", String.format("%1$6.2f", pozycja.getCostWithTaxN()));
						}else
							czytelny +="         ";
						czytelny += String.format("%1$3s", String.format("%1$3.0f", pozycja.getVat()));

						// In this layout the last two columns hold quantityP and its cost,
						// matching the TtitleW/Ttitle2W headers. When quantityP is zero the row
						// just ends.
						if (pozycja.getQuantityP().compareTo(BigDecimal.ZERO) != 0) {
							czytelny +=  String.format("%1$8s", String.format("%1$4.3f", pozycja.getQuantityP())).replace(",000", "    ");
							czytelny += String.format("%1$9s", String.format("%1$6.2f", pozycja.getCostWithTaxP())) + nl;
						}else
							czytelny += nl;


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

				// The fifth argument is the gross base. In gross mode it is fiscal price ×
				// quantity; otherwise the cost with tax is passed again.
				if (order.getDocumentType().contains("PA")||PreferencesManager.INSTANCE.getBruttoAll(ctx)) {
					vat.add(pozycja.getCostWithoutTax(), pozycja.getVat(), pozycja.getTaxB(ctx), pozycja.getCostWithTaxB(),pozycja.getPriceFiscal().multiply(pozycja.getQuantity()));
				} else {
					vat.add(pozycja.getCostWithoutTax(), pozycja.getVat(), pozycja.getTax(), pozycja.getCostWithTax(),pozycja.getCostWithTax());
				}


				if (pozycja.getProduct().getNrPartii().trim().length() > 0) {
					czytelny += " " + pozycja.getProduct().getNrPartii().trim() + nl;
				}

				if (pozycja.getOtherInfo().trim().length() > 0) {
					czytelny += " " + pozycja.getOtherInfo().trim() + nl;
				}
				b += 1;


			} else {

					// Here a row is printed only for a non-zero quantity. The quantityP row below
					// is independent, so a position with both quantities non-zero appears twice
					// and is added to the VAT accumulator twice.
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
								// The net column is computed as gross cost minus gross-derived
								// tax. No separate net value is read.
								czytelny += String.format("%1$9s", String.format("%1$6.2f", pozycja.getCostWithTaxB().subtract(pozycja.getTaxB(ctx)))) + nl;
							} else {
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

				// quantityP rows use the P prices and taxes and feed the same accumulator. Their
				// gross base is real price BP × quantityP in both modes.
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

		czytelny += Tpager1 + nl;
		// Without the vanselling permission, only a net "Razem" line is printed. There is no VAT
		// table, payment or signature section.
		if (PermissionManager.INSTANCE.canVanselling(ctx)) {
			if (order.getDocumentType().contains("PA")||PreferencesManager.INSTANCE.getBruttoAll(ctx)) {
				czytelny += " Towary posiadają wymagane atesty          Razem:";
				czytelny += String.format("%1$11s", String.format("%1$9.2f", order.getPriceWithTaxB())) + nl;
			} else {
				// With VisiBack in net mode, the total is omitted from this line and appears only
				// as the document value further down.
				if (PreferencesManager.INSTANCE.getVisiBack(ctx)) {
					czytelny += " Towary posiadają wymagane atesty " + nl;
				} else {
					czytelny += " Towary posiadają wymagane atesty          Razem:";
					czytelny += String.format("%1$11s", String.format("%1$9.2f", order.getPriceWithoutTax())) + nl;
				}
			}
				czytelny += "                      __________Szczegółowe rozliczenie podatku VAT____________" + nl;
				if (order.getDocumentType().contains("PA")||PreferencesManager.INSTANCE.getBruttoAll(ctx)) {
					czytelny += "                      |Wartość z VAT  | VAT % |  Wartość VAT  |Wartość bez VAT|" + nl;
				} else {
					czytelny += "                      |Wartość bez VAT| VAT % |  Wartość VAT  | Wartość z VAT |" + nl;
				}

				// This loop prints only non-negative rates. Exempt rates (negative) are printed by
				// the next loop, so exempt rows always come last whatever order positions were
				// added in.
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
						// Exempt rows show "ZW" instead of a rate. In gross mode their last column
						// repeats the gross value, because no VAT is subtracted.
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

				java.math.BigDecimal suma_bez_vat = BigDecimal.ZERO;
				java.math.BigDecimal suma_vat = BigDecimal.ZERO;
				java.math.BigDecimal suma_vatb = BigDecimal.ZERO;
				java.math.BigDecimal suma_z_vat = BigDecimal.ZERO;
				java.math.BigDecimal suma_brutto = BigDecimal.ZERO;
				// The totals add every accumulated row, exempt ones included. All five lists are
				// read with the same index, up to sam_vat.size().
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
					// In gross mode the gross sum replaces suma_z_vat, so the document value, the
					// words and every payment line below use the gross total.
					suma_z_vat = suma_brutto;

				} else {
					czytelny += "               Razem: |" + String.format("%1$14s", String.format("%1$9.2f", suma_bez_vat)) +
							" |       |" + String.format("%1$14s", String.format("%1$9.2f", suma_vat)) +
							" |" + String.format("%1$14s", String.format("%1$9.2f", suma_z_vat)) + " |" + nl;
				}

				if (PreferencesManager.INSTANCE.getVisiBack(ctx)) {
					czytelny += bs + "Wartość dokumentu:  " +
							String.format("%1$16s", String.format("%1$9.2f", suma_z_vat)) + " zł" + bs2 + nl;
					// Złoty are the truncated integer part and grosze are (amount × 100) mod 100.
					// For 123.45 that gives 123 and 12345 % 100 = 45. A negative amount gives a
					// negative remainder, and amounts past the int range wrap.
					czytelny += "Słownie:" + bs + intToPolishString(suma_z_vat.intValue()) + "zł" +
							intToPolishString(suma_z_vat.multiply(new BigDecimal(100)).intValue() % 100) + "gr" + bs2 + nl;
				} else {
					czytelny += "                                     Wartość faktury:         " +
							String.format("%1$15s", String.format("%1$9.2f", suma_z_vat)) + nl;
					czytelny += "Słownie:" + intToPolishString(suma_z_vat.intValue()) + " zł " +
							intToPolishString(suma_z_vat.multiply(new BigDecimal(100)).intValue() % 100) + " gr" + nl;
				}

				// charAt(0) throws StringIndexOutOfBoundsException on an empty payment type. 'Z'
				// prints the whole total as paid. Any other code goes to the cash / remaining
				// branch.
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
					// compareTo ignores scale, so 10.0 and 10.00 count as equal. Whenever cash
					// differs from the total, the difference is printed, and it is negative if
					// cash exceeds the total.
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
						// Only 'P' prints PRZELEWEM. Every other code prints GOTÓWKĄ.
						if (order.getPaymentType().charAt(0) == 'P') {
							czytelny += "PRZELEWEM";
						} else
							czytelny += "GOTÓWKĄ  ";
						// The payment terms and due date are printed only when something remains
						// unpaid.
						czytelny += "          TERMIN ZAPŁATY:" + String.format("%1$te-%1$tm-%1$tY", order.getPaymentDate()) + nl;
						czytelny += "Od dokumentów opłaconych po terminie naliczamy ustawowe odsetki/    " + nl;

					}
				}

			czytelny += "Towary i opak.po sprawdzeniu ilości i jakości wraz z oryginałem dok. odebrałem" + nl + " " + nl;
			czytelny += "   Odebrał:                           Wystawił:                                " + nl;

			czytelny += " " + nl;
			// The signature preference text is printed as it is, after 36 characters of dots and
			// spaces.
			czytelny += ".............................        " + PreferencesManager.INSTANCE.getPrintSign(ctx)+" " + nl;
			czytelny += "(podpis odbiorcy)                  Data dostawy (wykonania usługi): " + String.format("%1$te-%1$tm-%1$tY",order.getOrderDate()) + nl;
		} else {

			czytelny += "Razem:" + String.format("%1$11s", String.format("%1$9.2f", order.getPriceWithoutTax())) + nl;

		}

		String txtFooter = PreferencesManager.INSTANCE.getPrintText(ctx);
		if (txtFooter.length() > 0) {
			// CRLF in the stored footer is changed to nl so line endings match the rest of the
			// document. An empty footer adds nothing.
			czytelny += nl + txtFooter.replace("\r\n",nl) + nl;
		}
		// Runs last so it also covers padding, bs/bs2 and the footer. replaceAll treats " " as a
		// regex and blank as a replacement pattern, so a '$' or '\' in blank is read as a group
		// reference or escape, not as literal text.
		czytelny = czytelny.replaceAll(" ", blank);



		return czytelny;
	}

}
