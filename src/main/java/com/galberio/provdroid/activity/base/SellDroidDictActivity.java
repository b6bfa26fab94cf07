/*
 * Base list screen for dictionary tables read through a ContentProvider, driven by a QueryManager
 * that subclasses pass to onCreate(Bundle, QueryManager). The filter components (IdRestrictor,
 * LikeTextEditor, SpinnerFilter) and the TopPanel sort buttons each change the manager's
 * restrictor, LIKE, WHERE or sorting state and then call myManager.update(). Components take part
 * in saving, restoring and destroying only after registerComponent. Manager state is restored in
 * onCreate, but component state is restored only when a subclass calls loadComponentsState. The
 * lifecycle methods suspend the manager on pause, wake it on resume, and close it and destroy the
 * components on destroy.
 */
package com.galberio.provdroid.activity.base;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.galberio.provdroid.R;
import com.galberio.provdroid.core.ColumnDescription;
import com.galberio.provdroid.core.QueryManager;
import com.galberio.provdroid.core.SortingStrategy;
import com.galberio.provdroid.core.component.Component;
import com.galberio.provdroid.helpers.Helpers;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Базовый класс для диалоговых окон(активити) для работы со справочниками, 
 * связанными с ContentProvider. Алгоритмы работы нескольких окон связанных с
 * обработкой справочников, вынесены в базовый класс
 * Суть алгоритма связана с возможностью в активити редактирования данных 
 * 1. сортировка
 * 2. фильтрация выбором
 * 3. фильтрация вводом фильтрующей строки
 *
*/

/* methods
 * 
 * [v] setBottomPanel(int layoutId)		 способ инициализации контефиксированой панели внизу
 * [v] setTopPanel(TopPanel)			 способ инициализации контефиксированой панели вверху
 * [v] registerComponent(Component)	     регестрация фильтра в базовом классе
 * [v] loadComponentsState(Bundle)       загрузка сохранёного состояния фильтра
 * 
 */

public abstract class SellDroidDictActivity<T extends ColumnDescription<T>> extends ListActivity 
	implements QueryManager.OnChangeQueryListener
{
   /**
    * Values for the "com.galberio.provdroid.purpose" intent extra. A missing extra means
    * PURPOSE_SHOW_INFO, and any other value leaves short clicks unhandled.
    */
   public static final int PURPOSE_CHOOSE = 1; // запуск активити для выбора значения
   public static final int PURPOSE_SHOW_INFO = 2; // запуск активити для просмотра данных

   /**
    * Класс для реализации связи полей сортировки с состоянием верхней панели
    */
   public class TopPanel
   {
      /**
       * The three sources are parallel by index: clickIds[i], strategies.get(i) and imagesId[i]
       * describe one button. bind loops over clickIds.length, so strategies and imagesId need at
       * least that many entries.
       */
      private int layoutId;
      private int[] clickIds;
      private ArrayList<Pair<SortingStrategy<T>, SortingStrategy<T>>> strategies;
      int[] imagesId;
      /**
       * The arrow image now on screen; null until bind finds the starting strategy or a button is
       * clicked.
       */
      private ImageView lastView;

      /**
       * Only nulls are rejected; the constructor does not check that the array and list lengths
       * match.
       */
      public TopPanel(int layoutId, int[] clickIds, ArrayList<Pair<SortingStrategy<T>, SortingStrategy<T>>> strategies, int[] imagesId)
      { 
         if (clickIds == null || strategies == null || imagesId == null) throw new IllegalArgumentException();
         this.layoutId = layoutId;
         this.clickIds = clickIds;
         this.strategies = strategies;
         this.imagesId = imagesId;
      }
      public int getLayoutId()
      {
         return layoutId;
      }

      /**
       * выполняет специально для верхней панели сортировки
       * тут же стоит связь сортировки, вида кнопки с внутренним состоянием
       * класса SellDroidDictActivity
       *
      */
      public void bind()
      {
         // Needs the panel layout already inflated and myManager already set, which is why
         // setTopPanel inflates before calling bind. In each pair, first is shown with the down
         // arrow and second with the up arrow.
         SortingStrategy<T> initStrategy = myManager.getSortingStrategy();

         for(int i=0; i<clickIds.length; i++)
         {
            Pair<SortingStrategy<T>, SortingStrategy<T>> pair = strategies.get(i);
            findViewById(clickIds[i]).setOnClickListener(makeOnClickListener(imagesId[i], pair));
            // Only the first pair that matches the starting strategy gets an arrow. If no pair
            // matches, no arrow shows until a button is clicked.
            if (lastView == null)
            {
               if (pair.first.equals(initStrategy))
               {
                  lastView = (ImageView) findViewById(imagesId[i]);
                  lastView.setVisibility(View.VISIBLE);
                  lastView.setImageResource(R.drawable.smallarrowdown);
               }
               else if (pair.second.equals(initStrategy))
               {
                  lastView = (ImageView) findViewById(imagesId[i]);
                  lastView.setVisibility(View.VISIBLE);
                  lastView.setImageResource(R.drawable.smallarrowup);
               }
            }
         }
      }

      /**
       * генерирует анонимный класс - обработчик нажатия кнопки в верхней панели
       * предназначен для удобства вставки в цикле
       *
       */
      private View.OnClickListener makeOnClickListener(final int imageViewId, 
         final Pair<SortingStrategy<T>, SortingStrategy<T>> strategies)
      {
         // myImageView is looked up when the listener is created during bind, so the image must
         // already be in the inflated panel.
         return new View.OnClickListener()
         {
            ImageView myImageView = (ImageView) findViewById(imageViewId);
            public void onClick(View view) 
            {
               // Switching to another column hides the previous column's arrow so that only one is
               // ever visible.
               if (lastView != myImageView)
               {
                  if (lastView != null) lastView.setVisibility(View.INVISIBLE);
                  lastView = myImageView;
                  myImageView.setVisibility(View.VISIBLE);
               }
               // The strategies are compared by identity. Repeated clicks on one button alternate
               // first, second, first. A click on a different button always starts that column
               // with its first strategy and the down arrow.
               if (myManager.getSortingStrategy() == strategies.first)
               {
                  myImageView.setImageResource(R.drawable.smallarrowup); // вверх
                  myManager.setSortingStrategy(strategies.second); 
               }
               else
               {
                  // The hook fires only when sorting moves in from another column, not when
                  // toggling within the same pair. It runs before setSortingStrategy, so it still
                  // sees the old strategy in the manager.
                  if (myManager.getSortingStrategy() != strategies.second) 
                     onSortingStrategyChanged(strategies.first);
                  myImageView.setImageResource(R.drawable.smallarrowdown); // вниз
                  myManager.setSortingStrategy(strategies.first);
               }
               myManager.update();
            }
         };
      }
   }

   /**
    * Filled only by registerComponent. It is iterated by onSaveInstanceState, loadComponentsState
    * and onDestroy.
    */
   private LinkedList<Component> components;
   protected QueryManager<T> myManager;

   /**
    * Order matters here. The listener is set before restoreState, and the content view is set
    * before subclasses look up views for panels and components. The components list must exist
    * before any registerComponent call.
    */
   protected void onCreate(Bundle savedInstanceState, QueryManager<T> manager)
   {
      super.onCreate(savedInstanceState);

      Log.d("DEV:SellDroidDictActivity","onStart: "+getLocalClassName());

      myManager = manager;
      myManager.setListener(this);

      components = new LinkedList<Component>();

      setContentView(R.layout.selldroidlist);
      
      // Only the manager is restored here. Component state waits until the subclass has built and
      // registered its components and calls loadComponentsState.
      if (savedInstanceState != null)
         myManager.restoreState(savedInstanceState.getBundle("com.galberio.provdroid.managerState"));
      
      // Without the extra the screen behaves as PURPOSE_SHOW_INFO. Any other value attaches no
      // short-click listener.
      int purpose = getIntent().getIntExtra("com.galberio.provdroid.purpose", PURPOSE_SHOW_INFO);
      switch (purpose)
      {
      case PURPOSE_CHOOSE:
         getListView().setOnItemClickListener(
            new AdapterView.OnItemClickListener() 
               {
                  public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
                  {
                     returnResult(parent, view, position, id);
                  }
            });
         break;
      case PURPOSE_SHOW_INFO:
         getListView().setOnItemClickListener(
            new AdapterView.OnItemClickListener() 
               { 
                  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                  {
                     showInfo(parent, view, position, id);
                  }
               } );
         break;

      }

      // долгое нажатие и контекстное меню только для этих окон
      if ( getLocalClassName().equalsIgnoreCase("activity.ViewCustomersListActivity") || 
         getLocalClassName().equalsIgnoreCase("activity.ViewOrdersActivity") || 
         getLocalClassName().equalsIgnoreCase("activity.ViewSalesActivity") ||
         getLocalClassName().equalsIgnoreCase("activity.ViewPaymentListActivity")
         )
      {
         // getLocalClassName gives the class name relative to the application package. Renaming or
         // moving one of the listed classes therefore silently drops its long-click handling and
         // context menu.
         getListView().setOnItemLongClickListener(
            new AdapterView.OnItemLongClickListener() 
               { 
                  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
                  {
                     showInfoLong(parent, view, position, id);
                     // Returning false leaves the long press unconsumed, so the list goes on to
                     // open the context menu registered just below.
                     return false;
                  }
               } );
         registerForContextMenu(getListView());
      }
   }

   /**
    * Receives the restrictor's new on/off state after each toggle and after restoreState.
    */
   public interface ExtraAction
   {
      public void action(boolean isOn);
   }

   /**
    * ID_restrictor - компонент (фильтр) для ограничения выбора показываемых записей.
    * по сути - ограничение по всем id переданым - не больше, чем показать и возможность "вырулить"
    */ 

   public class IdRestrictor extends Component
   {
      private QueryManager.IdsRestrictor mRestrictor;
      /**
       * Starts false, so no restriction is applied until the view is clicked or saved state says
       * otherwise.
       */
      private boolean restrict;
      /**
       * Key under which the on/off flag is stored in the shared components bundle.
       */
      private String saveName;
      private View mView;
      private ExtraAction mAction;
    
      public IdRestrictor( String sname, int id, final QueryManager.IdsRestrictor restrictor, ExtraAction action )
      {
         this(sname, id, restrictor);
         mAction = action;
      }

      /**
       * The view is looked up at construction, so it must already be in the layout (for example
       * after setBottomPanel). Each click flips restrict and either installs or removes the given
       * restrictor.
       */
      public IdRestrictor( String sname, int id, final QueryManager.IdsRestrictor restrictor )
      {
         mRestrictor = restrictor;
         saveName = sname;
         mView = findViewById(id);
         mView.setOnClickListener(
            new View.OnClickListener() 
            { 
               public void onClick(View view) 
               {
                  if (restrict) 
                  {
                     restrict = false;
                     myManager.setRestrictor(null);
                  }
                  else
                  {
                     restrict = true;
                     myManager.setRestrictor(restrictor);
                  }
                  // The extra action runs before update, so any changes it makes apply to the same
                  // query refresh.
                  if (mAction != null) mAction.action(restrict);
                  myManager.update();
               }
            }
         );
         
      }

      public void saveState(Bundle b)
      {
         b.putBoolean(saveName, restrict);
      }
      /**
       * A missing key reads as false and clears the restrictor. Unlike a click, this does not call
       * update itself.
       */
      public void restoreState(Bundle b)
      {
         restrict = b.getBoolean(saveName, false);
         if (restrict)
            myManager.setRestrictor(mRestrictor);
         else
            myManager.setRestrictor(null);
         if (mAction != null) mAction.action(restrict);
      }
   }

   /**
    * LikeTextEditor - фильтр для фильтрации ввода LIKE.
    * привязка ввода к полю для фильтра по LIKE
    * привязывает изменения ввода в текст редактора к фильтру
    */

   public class LikeTextEditor extends Component 
   {
      private EditText mEdit;
      /**
       * The column whose LIKE value this edit box drives; changeColumn and restoreState can
       * replace it.
       */
      private T col;
      private String saveName;

      /**
       * Enter is handled on ACTION_DOWN only. That press clears focus, hides the soft keyboard and
       * is consumed, while other keys and the ACTION_UP of Enter pass through.
       */
      public LikeTextEditor(String sname, T c, int editTextId)
      {
         mEdit = (EditText) findViewById(editTextId);
         col = c;
         saveName = sname;
         mEdit.addTextChangedListener(mWatcher);
         mEdit.setOnKeyListener(
            new View.OnKeyListener() 
            { 
               public boolean onKey(View view, int keyCode, KeyEvent event)
               {
                  if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN))
                  {
                     mEdit.clearFocus();
                     InputMethodManager imm = (InputMethodManager)getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                     imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
                     return true;
                  }
                  return false;
               }
            }
         );
      }

      /**
       * просто сам watcher
       */
      private TextWatcher mWatcher = new TextWatcher()
      {
         public void onTextChanged(CharSequence s, int start, int before, int count) 
         {
            // A change is skipped when the text equals the column's current LIKE value, or when
            // the text is empty and no value is set. Spaces become SQL wildcards, so typing "ab
            // cd" stores "ab%cd". Clearing the box after a filter stores "" and calls update.
            if (!s.toString().equals(myManager.getLikeValue(col)) &&
               (s.toString().length() != 0 || myManager.getLikeValue(col) != null)) 
            {
               myManager.setLikeValue(col, s.toString().replace(' ','%'));
               myManager.update();
            }
         }

         public void beforeTextChanged(CharSequence s, int start, int count,
            int after) 
         {
         }

         public void afterTextChanged(Editable s) 
         {
         }
      };

      @Override
      public void saveState(Bundle b) 
      {
         // Both the text and the column name are saved, because changeColumn may have moved the
         // editor to a different column since construction.
         b.putString(saveName, mEdit.getText().toString());
         b.putString(saveName+"_col", col.name());
      }

      @Override
      public void restoreState(Bundle b) 
      {
         // The watcher is detached while the text is restored, so putting back the saved text
         // neither sets a LIKE value nor calls update.
         mEdit.removeTextChangedListener(mWatcher);
         if (b.containsKey(saveName)) 
         {
            mEdit.setText(b.getString(saveName));
            // The column is resolved by name through getForName on the current column.
            col = (T) col.getForName(b.getString(saveName+"_col"));
         }
         mEdit.addTextChangedListener(mWatcher);
      }

      @Override
      public void destroy() 
      {
         // After destroy, mEdit is null, so saveState, setText and changeColumn can no longer be
         // called on this component.
         super.destroy();
         mEdit.removeTextChangedListener(mWatcher);
         mEdit = null;
      }

      /**
       * применять следует, чтоб объект  перестал
       * относится к переданой ранее колонке
       * @param column 
       * @param hint
       */
      public void changeColumn(T column, String hint) 
      {
         // The old column's LIKE value is dropped before switching. setText("") then fires the
         // watcher against the new column, which updates only if the watcher's condition holds for
         // that column.
         myManager.clearLikeValue(col);
         col = column;
         mEdit.setHint(hint);
         mEdit.setText("");
      }

      public void setText(String text) 
      {
         mEdit.setText(text);        
      }

   }


   /**
    * SpinnerFilter - универсальный класс создания фильтра - спиннер с выбором значения
    * в спиннере показываются значения колонки colName из source,
    * при выборе фильтр ставится по FilterColumn на соответствующее значение колонки Value
    * также переопределяет методы сохранения и подгрузки состояния,
    */

   protected class SpinnerFilter extends Component
   {
      private Spinner mySpinner;
      private String saveName;

      /**
       * конструктор фильтра - когда отображаемое в спиннере поле и поле-значение
       * совпадают
       * @param fColumn
       * @param spinnerId
       * @param source
       * @param saveName
       * @param label
       */
      public SpinnerFilter(T fColumn, int spinnerId, Uri source, String saveName, String label)
      {
         // Used when the shown text and the filter value come from the same column.
         this(fColumn.getName(), fColumn.getName(), fColumn, spinnerId, source, saveName, label);
      }
      
      /**
       * Spinner entry 0 is the label and means no filter. Entry k for k ≥ 1 maps to
       * FilterValues[k-1], which was read from the same cursor row.
       */
      public SpinnerFilter(String colName, String Value, final T FilterColumn, 
         int spinnerId, Uri source, String saveName1, String label)
      {
         saveName = saveName1;
         mySpinner = (Spinner) findViewById(spinnerId);

         final ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(SellDroidDictActivity.this,
         R.layout.one_item_spinner, R.id.textView); 

         myAdapter.add(label);
         final ArrayList<String> FilterValues = new ArrayList<String>();

         // All rows and columns of source are read once, at construction, so later changes to
         // source do not reach the spinner.
         final Cursor aCursor = getContentResolver().query(source, null, 
         null, null, null);
         // On an empty cursor isAfterLast is true at once, so the spinner holds only the label.
         aCursor.moveToFirst();
         final int index1 = aCursor.getColumnIndex(colName); 
         final int index2 = aCursor.getColumnIndex(Value); 
         // For "_id" the value is read as an int and stored as its decimal text, e.g. 42 becomes
         // "42". Other value columns are read directly as strings.
         if (Value.equals("_id"))
         {
            while(!aCursor.isAfterLast()) 
            {
               myAdapter.add(aCursor.getString(index1));
               FilterValues.add((Integer.toString(aCursor.getInt(index2))));
               aCursor.moveToNext();
            }
         }
         else
         {
            while(!aCursor.isAfterLast()) 
            {
               myAdapter.add(aCursor.getString(index1));
               FilterValues.add(aCursor.getString(index2));
               aCursor.moveToNext();
            }
         }

         aCursor.close();
         mySpinner.setAdapter(myAdapter);
         mySpinner.setOnItemSelectedListener(
               new AdapterView.OnItemSelectedListener()
               { 
                  public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                  {
                     // Choosing the label clears the WHERE value only if one is set. Choosing
                     // entry 3 sets it to FilterValues[2], but only when that differs from the
                     // current value, so reselecting the same entry does not requery.
                     if (position == 0) 
                     {
                        if (myManager.getWhereValue(FilterColumn) != null)
                        {
                           myManager.clearWhereValue(FilterColumn);
                           myManager.update();
                        }
                     }
                     else if (!FilterValues.get(position-1).equals(myManager.getWhereValue(FilterColumn)))
                     {
                        myManager.setWhereValue(FilterColumn, FilterValues.get(position-1));
                        myManager.update();
                     }
                  }

                  public void onNothingSelected(AdapterView<?> parent) 
                  {
                  }
               }
            );
         }
         /**
          * Stores the selected index, not the value, so restoring relies on source returning its
          * rows in the same order.
          */
         public void saveState(Bundle b)
         {
            b.putInt(saveName, mySpinner.getSelectedItemPosition());
         }
         public void restoreState(Bundle b)
         {
            if (b != null)
            {
               // The listener is detached around setSelection and then reattached, so the restored
               // position is set while no listener is attached.
               AdapterView.OnItemSelectedListener old = mySpinner.getOnItemSelectedListener();
               mySpinner.setOnItemSelectedListener(null);
               int position = b.getInt(saveName, 0);
               mySpinner.setSelection(position);
               mySpinner.setOnItemSelectedListener(old);
            }
         }
   }

   /**
    * layout основной части activity не менялся,
    * в настоящее время происходит добавление контефиксированой панели в конец 
    * 
    * таким образом следует изменять нижную панель
    */

   protected void setBottomPanel(int layoutId)
   {
      ((LinearLayout) findViewById(R.id.bottomPanel)).setVisibility(View.VISIBLE);
      // ViewStub.inflate replaces the stub in the layout, so this can be used once per activity.
      ViewStub stub = (ViewStub) findViewById(R.id.bottom);
      stub.setLayoutResource(layoutId);
      stub.inflate();
   }

  /** 
   * следует использовать для сортировки списка по клику извне
   */

   protected void setTopPanel(TopPanel tp)
   {
      // The panel layout is inflated into R.id.top before bind, because bind and its click
      // listeners look up the panel's views by id.
      LinearLayout topPanel = (LinearLayout) findViewById(R.id.top);
      topPanel.removeAllViewsInLayout(); // так, на всякий, случай
      LayoutInflater li = LayoutInflater.from(this);
      li.inflate(tp.getLayoutId(), topPanel);
      tp.bind();
   }

   @Override
   protected void onDestroy()
   {
      // The manager is closed and nulled first. After this, any component callback that reaches
      // myManager would find null.
      super.onDestroy();
      myManager.close();
      myManager = null;
      for(Component c : components)
      {
         c.destroy();
      }
      components.clear();
   }

   @Override
   protected void onPause()
   {
      super.onPause();
      // Paired with wake in onResume, which runs before super.onResume.
      myManager.suspend();
   }

   @Override
   protected void onResume()
   {
      myManager.wake();
      super.onResume();
   }

   /**
    * не поддерживается: наследники вызывают onCreate(Bundle, QueryManager)
    *
   */

   protected void onCreate(Bundle savedInstanceState)
   {
      // The framework itself calls onCreate(Bundle), so every subclass must override it and call
      // onCreate(savedInstanceState, manager) rather than super.onCreate(savedInstanceState).
      throw new UnsupportedOperationException();
   }

  /**
   * вызывается при выборе новой колонки сортировки
   */
   protected void onSortingStrategyChanged(SortingStrategy<T> strategy)
   {
   }

   /**
    * вызывается при коротком нажатии на элемент списка в режиме выбора
    */
   protected abstract void returnResult(AdapterView<?> parent, View view, int position, long id);

   /**
    * вызывается при коротком нажатии на элемент списка в режиме просмотра
    * 
    * @param parent
    * @param view
    * @param position
    * @param id
    */
   protected abstract void showInfo(AdapterView<?> parent, View view, int position, long id);

   /**
    * вызывается при долгом нажатии на элемент списка
    * 
    * @param parent
    * @param view
    * @param position
    * @param id
    */
   protected abstract void showInfoLong(AdapterView<?> parent, View view, int position, long id);

   /**
    * сохраняет состояние QueryManager и зарегистрированных компонентов
    */

   @Override
   protected void onSaveInstanceState(Bundle savedInstanceState)
   {
      // All components write into one shared bundle, so their saveName keys must be distinct.
      // LikeTextEditor also uses saveName + "_col".
      super.onSaveInstanceState(savedInstanceState);
      Bundle manager = new Bundle();
      myManager.saveState(manager);
      savedInstanceState.putBundle("com.galberio.provdroid.managerState", manager);
      Bundle bundle = new Bundle();
      for (Component comp : components)
         comp.saveState(bundle);
      savedInstanceState.putBundle("com.galberio.provdroid.components", bundle);
   }

   protected void registerComponent(Component filter) 
   {
      components.add(filter);
   }

   /**
    * The base class never calls this. A subclass calls it after registering its components, and a
    * null bundle or a missing components entry leaves every component untouched.
    */
   protected void loadComponentsState(Bundle savedInstanceState)
   {
      if (savedInstanceState != null)
      {
         Bundle n = savedInstanceState.getBundle("com.galberio.provdroid.components");
         if (n != null)
            for (Component c : components)
               c.restoreState(n);
      }
   }

   @Override
   protected void onStart()
   {
      // SellDroidDictActivity extends ListActivity, not SellDroidBaseActivity, so it repeats the
      // rotation supervision here.
      super.onStart();
      
      // контроль соответствия id экрана и View для SellDroidDictActivity
      Helpers.superviseRotation(this);
   }

}
