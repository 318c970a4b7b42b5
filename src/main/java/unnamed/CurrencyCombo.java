/*
 * Wraps a read-only drop-down of 57 currencies, each shown as "CODE - name", and maps the
 * selection to and from a currency code. The constructor fills the parallel currencies array and
 * adds the items to the combo in the same order, so a combo index is always also an array index.
 * getSelectedCode and selectCode rely on that match. Selection events from the combo are passed on
 * to at most one outside listener, which can be set or replaced at any time.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

public class CurrencyCombo
  extends Composite
{
  /**
   * Item i of this combo is always the text built from currencies[i]; both lookups below depend on
   * that.
   */
  private Combo        combo       = null ;
  /**
   * A fixed table; its order is the display order and defines every index used in this class.
   */
  private KeyValue[]   currencies  = null ;
  /**
   * The single forwarding target; while it is null, selection events are dropped.
   */
  private SelectionListener listener = null ;

  public CurrencyCombo(Composite parent)
  {
    super(parent,SWT.NONE) ;

    GridLayout layout ;
    layout = new GridLayout() ;
    layout.numColumns = 1 ;
    setLayout(layout) ;

    // GridData only takes effect if the parent lays its children out with a GridLayout.
    setLayoutData(new GridData(GridData.FILL_BOTH)) ;

    // READ_ONLY keeps the user to the listed items, so a selection index always points into
    // currencies.
    combo = new Combo(this,SWT.DROP_DOWN|SWT.READ_ONLY) ;

    GridData comboLayout ;
    comboLayout = new GridData(GridData.FILL_BOTH) ;
    combo.setLayoutData(comboLayout) ;

    // The adapter reads the listener field when each event arrives, so a listener set after
    // construction still receives events.
    combo.addSelectionListener(new SelectionAdapter()
    {
      public void widgetSelected(SelectionEvent e)
      {
        if (listener != null) listener.widgetSelected(e) ;
      }
    }) ;

    // The array length must equal the number of entries assigned below; each slot gets a fresh
    // KeyValue before its fields are set.
    currencies = new KeyValue[57] ;

    for (int i = 0 ; i < 57 ; i ++)
      currencies[i] = new KeyValue() ;

    currencies[0].key = "AUD" ;
    currencies[0].value = "Australian Dollar" ;

    currencies[1].key = "BGN" ;
    currencies[1].value = "Bulgarian Lev" ;

    currencies[2].key = "KHR" ;
    currencies[2].value = "Cambodian Riel" ;

    currencies[3].key = "CAD" ;
    currencies[3].value = "Canadian Dollar" ;

    currencies[4].key = "CNY" ;
    currencies[4].value = "Chinese Renminbi" ;

    currencies[5].key = "HRK" ;
    currencies[5].value = "Croatia Kuna" ;

    currencies[6].key = "CYP" ;
    currencies[6].value = "Cyprus Pound" ;

    currencies[7].key = "CZK" ;
    currencies[7].value = "Czech Crowns" ;

    currencies[8].key = "DKK" ;
    currencies[8].value = "Danish Kroner" ;

    currencies[9].key = "EEK" ;
    currencies[9].value = "Estonian Kroon" ;

    currencies[10].key = "EUR" ;
    currencies[10].value = "Euro" ;

    currencies[11].key = "FJD" ;
    currencies[11].value = "Fijian Dollar" ;

    currencies[12].key = "HKD" ;
    currencies[12].value = "Hong Kong Dollar" ;

    currencies[13].key = "HUF" ;
    currencies[13].value = "Hungarian Forint" ;

    currencies[14].key = "ISK" ;
    currencies[14].value = "Icelandic Krona" ;

    currencies[15].key = "INR" ;
    currencies[15].value = "Indian Rupee" ;

    currencies[16].key = "IDR" ;
    currencies[16].value = "Indonesian Rupiah" ;

    currencies[17].key = "JPY" ;
    currencies[17].value = "Japanese Yen" ;

    currencies[18].key = "LAK" ;
    currencies[18].value = "Lao Kip" ;

    currencies[19].key = "LVL" ;
    currencies[19].value = "Latvia Lati" ;

    currencies[20].key = "LTL" ;
    currencies[20].value = "Lithuanian Lit" ;

    currencies[21].key = "MYR" ;
    currencies[21].value = "Malaysian Ringgit" ;

    currencies[22].key = "MTL" ;
    currencies[22].value = "Maltese Lira" ;

    currencies[23].key = "TMM" ;
    currencies[23].value = "Manat" ;

    currencies[24].key = "MMK" ;
    currencies[24].value = "Myanmar Kiat" ;

    currencies[25].key = "NZD" ;
    currencies[25].value = "New Zealand Dollar" ;

    currencies[26].key = "BTN" ;
    currencies[26].value = "Ngultrum" ;

    currencies[27].key = "KPW" ;
    currencies[27].value = "North Korean Won" ;

    currencies[28].key = "NOK" ;
    currencies[28].value = "Norwegian Kroner" ;

    currencies[29].key = "PKR" ;
    currencies[29].value = "Pakistan Rupee" ;

    currencies[30].key = "PGK" ;
    currencies[30].value = "Papua New Guinea Kina" ;

    currencies[31].key = "PHP" ;
    currencies[31].value = "Philippines Pesos" ;

    currencies[32].key = "PLN" ;
    currencies[32].value = "Polish Zlotys" ;

    currencies[33].key = "GBP" ;
    currencies[33].value = "Pound Sterling" ;

    currencies[34].key = "ROL" ;
    currencies[34].value = "Romanian Leu" ;

    currencies[35].key = "MVR" ;
    currencies[35].value = "Rufuyaa" ;

    currencies[36].key = "RUB" ;
    currencies[36].value = "Russian Ruble" ;

    currencies[37].key = "SGD" ;
    currencies[37].value = "Singapore Dollar" ;

    currencies[38].key = "SKK" ;
    currencies[38].value = "Slovakian Koruna" ;

    currencies[39].key = "SIT" ;
    currencies[39].value = "Slovenian Tolar" ;

    currencies[40].key = "KGS" ;
    currencies[40].value = "Som" ;

    currencies[41].key = "TJS" ;
    currencies[41].value = "Somoni" ;

    currencies[42].key = "ZAR" ;
    currencies[42].value = "South African Rand" ;

    currencies[43].key = "KRW" ;
    currencies[43].value = "South Korean Won" ;

    currencies[44].key = "LKR" ;
    currencies[44].value = "Sri Lankan Rupee" ;

    currencies[45].key = "SEK" ;
    currencies[45].value = "Sweden Kronor" ;

    currencies[46].key = "CHF" ;
    currencies[46].value = "Switzerland Francs" ;

    currencies[47].key = "TWD" ;
    currencies[47].value = "Taiwan Dollars" ;

    currencies[48].key = "BDT" ;
    currencies[48].value = "Taka" ;

    currencies[49].key = "KZT" ;
    currencies[49].value = "Tenge" ;

    currencies[50].key = "THB" ;
    currencies[50].value = "Thai Bahts" ;

    currencies[51].key = "MNT" ;
    currencies[51].value = "Tugrik" ;

    currencies[52].key = "TRY" ;
    currencies[52].value = "Turkey New Lira";

    currencies[53].key = "USD" ;
    currencies[53].value = "US Dollar" ;

    currencies[54].key = "VUV" ;
    currencies[54].value = "Vanuatu Vatu" ;

    currencies[55].key = "VND" ;
    currencies[55].value = "Vietnam Dong" ;

    currencies[56].key = "WST" ;
    currencies[56].value = "Western Samoa Tala" ;

    // Items are added in array order, so for example item 0 reads "AUD - Australian Dollar".
    for (int i = 0; i < currencies.length ; i ++)
      combo.add(currencies[i].key + " - " + currencies[i].value) ;
  }

  public String getSelectedCode()
  {
    int index ;
    // SWT returns -1 when no item is selected.
    index = combo.getSelectionIndex() ;

    // For example, index 53 returns "usd"; with no selection the caller gets null.
    if (index != -1)
      return currencies[index].key.toLowerCase() ;
    else
      return null ;
  }

  public void selectCode(String code)
  {
    // The match ignores case, so the lowercase code from getSelectedCode selects the same item
    // again. All keys are distinct, so at most one item matches. An unknown code leaves the
    // selection as it was, and a null code throws NullPointerException.
    for (int i = 0 ; i < currencies.length ; i ++)
      if (code.equalsIgnoreCase(currencies[i].key))
        combo.select(i) ;
  }

  public void setListener(SelectionListener selectionListener)
  {
    // Replaces any earlier listener; passing null stops forwarding.
    listener = selectionListener ;
  }

  /**
   * Reads the private listener of the given instance; a null argument throws NullPointerException.
   */
  public static SelectionListener getListener(CurrencyCombo currencyCombo)
  {
    return currencyCombo.listener ;
  }
}
