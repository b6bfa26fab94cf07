package com.galberio.provdroid.helpers;

import java.util.Date;

public class PrinterHelper {

	private static String Iatitle =  
	"      Kod kreskowy                                                        ~Cena         Cena     Wartość   PODATEK-VAT     Wartość ";
			      
	private static String Iatitle2 = 
   	"lp.   Symbol PKWiU        Wyszczególnienie                  Ilość  JM      brutto       bez pod.  bez pod   %       kwota   z podat.";
	/**
	 * The B variants swap the net and gross labels of the unit-price, value and last-value columns
	 * relative to the plain second title row.
	 */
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
	
	private static String Ipager1 = 
	"====================================================================================================================================";
	private static String Ipager2 =
	"------------------------------------------------------------------------------------------------------------------------------------";
	
	private static String KPpager1 = 
		"===============================================================================";
		private static String KPpager2 =
		"-------------------------------------------------------------------------------";
		
		private static String KPtitle2 = 
	  	"lp.                    Dotyczy                                  Kasa-Winien";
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

		
		private static String RIpager1 = 
			"===================================================================================================";
		private static String RIpager2 =
			"---------------------------------------------------------------------------------------------------";
		private static String RItitle2 = 
			"lp.|      numer KP       |   Data   | Tytułem      |  Wpłata     |  Kontrahent                     " ;
		private static String RItitle1 = 
			"lp.|      Dokument       |   Data   |   Wartość    |    Wpłata   |  Kontrahent                     " ;

		private static String RTpager1 = 
			"================================================================================";
		private static String RTpager2 =
			"--------------------------------------------------------------------------------";
		private static String RTtitle2 = 
			"lp.|   numer KP    |   Data   | Tytułem      |  Wpłata |  Kontrahent           " ;
		private static String RTtitle1 = 
			"lp.|   Dokument    |   Data   | Wartość |  Wpłata |   Kontrahent               " ;

		private static String SMpager1 = 
			"================================================================================";
		private static String SMpager2 =
			"--------------------------------------------------------------------------------";
		private static String SMtitle1 = 
			"lp.|   Towar                       |  cena   |  Ilość  |  Wartość    |   Uwagi  " ;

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
		
	private static Date orderdate;
	private static cVat vat; 

	
	/**
	 * Spells the absolute value of an int in Polish words, e.g. 1012 gives " jeden tys. dwanaście
	 * ". The sign is dropped and no minus word is added.
	 */
	public static String intToPolishString(int liczba) {

	      String[] jednosci = { "", " jeden", " dwa", " trzy", " cztery", " pięć", " sześć", " siedem", " osiem",
	              " dziewięć"
	      };

	      String[] nascie = { "dziesięć", " jedenaście", " dwanaście", " trzynaście", " czternaście", " pietnaście",
	              " szesnaście", " siedemnaście", " osiemnaście", " dziewiętnaście"
	      };

	      String[] dziesiatki = { "", " dziesięć", " dwadzieścia", " trzydzieści", " czterdzieści", " pięćdziesiąt",
	              " sześćdziesiąt", " siedemdziesiąt", " osiemdziesiąt", " dziewięćdziesiąt"
	      };

	      String[] setki = { "", " sto", " dwieście", " trzysta", " czterysta", " pięćset", " sześćset", " siedemset",
	              " osiemset", " dziewięćset"
	      };

	      // Group names are indexed by thousands group. An int reaches at most index 3, so the
	      // last two entries are never used here.
	      String[] tysiace = { "", " tys.", " mln.", " mld.", " bln.", " bld." };

	      // Integer.MIN_VALUE stays negative after negation, so the loop below is skipped and the
	      // result is a single space.
	      if (liczba < 0) {
	          liczba = -liczba;
	      }

	      // position of the digit within its group of three: 0 = units, 1 = tens, 2 = hundreds
	      int pozycja = 0;
	      // Every word carries its own leading space, so a nonzero result starts with a space and
	      // keeps this seed as a trailing space. Zero alone gives "zero" with no spaces.
	      String liczbaslownie = (liczba == 0) ? "zero" : " ";
	      int indekstysiacy = 0;
	      while (liczba > 0) {
	          int cyfra = liczba % 10;
	          liczba /= 10;
	          // At a group's units digit, liczba % 100 holds that group's tens and hundreds. The
	          // group name is added only if one of its three digits is nonzero, so 1000000 gets no
	          // " tys." for its empty thousands.
	          if (pozycja == 0 && ((liczba % 100) != 0 || cyfra != 0)) {
	              liczbaslownie = tysiace[indekstysiacy] + liczbaslownie;
	          }
	          // A tens digit of 1 means a 10..19 form follows, which replaces the units word.
	          if (pozycja == 0 && (liczba % 10) != 1) {
	              liczbaslownie = jednosci[cyfra] + liczbaslownie;
	          }
	          if (pozycja == 0 && (liczba % 10) == 1) {
	              // 10..19: the tens digit is consumed together with the units
	              liczbaslownie = nascie[cyfra] + liczbaslownie;
	              // Drops the tens digit already spelled by the teen word.
	              liczba /= 10;
	              // Jumps from units straight to hundreds; continue skips the pozycja++ below,
	              // which would otherwise overshoot.
	              pozycja += 2;
	              continue;
	          }
	          if (pozycja == 1) {
	              liczbaslownie = dziesiatki[cyfra] + liczbaslownie;
	          }
	          if (pozycja == 2) {
	              liczbaslownie = setki[cyfra] + liczbaslownie;
	              // The hundreds digit closes a group, so the next digit starts the next thousands
	              // group.
	              indekstysiacy++;
	              // Set to -1 so the pozycja++ below restarts the count at 0 (units).
	              pozycja = -1;
	          }
	          pozycja++;
	      }

	      return liczbaslownie;
	  }


}
