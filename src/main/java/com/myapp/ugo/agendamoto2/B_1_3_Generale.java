/*
 * Shows the maintenance items stored for one vehicle plate and category, each with the share of
 * its km interval already used, and lets the user add an item, record or edit a maintenance, or
 * delete an item. onCreate reads the plate, category, vehicle type and current km from the
 * launching intent, then Aggiorna calls leggi_dati_inizio. That method reads the base schedule
 * and, for each matching row, calls cerca_intervento_rischio, which reads the interventions table
 * and appends the latest record's data to shared lists before CustomList renders the rows. Those
 * lists are indexed by list position, so the click handlers and the overlay forms added to
 * pagina_scheda look up the touched row by the same index.
 */
package com.myapp.ugo.agendamoto2;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Its state is shared between onCreate, three overlay boxes and their click listeners. The per-row
 * lists below are rebuilt on every refresh and must stay in the same order as the list rows.
 */
public class B_1_3_Generale extends AppCompatActivity {

    /**
     * Scheduled km interval of each row, at the same index as interv_base; the row click handler
     * reads it by position.
     */
    private ArrayList<Integer>km_programmati_test;
    Cursor cursor;
    private String getTarga_Attiva;
    DbBaseHelper dbBaseHelper;
    DbInterventiHelper dbInterventiHelper;
    /**
     * Cost of the latest record of each row, appended by cerca_intervento_rischio.
     * Leggi_dati_interventi can append one more entry, which lasts until the next refresh replaces
     * the list.
     */
    ArrayList<Double>interv_costi = new ArrayList<>();
    /**
     * box_costo, box_note and box_data hold the record loaded by Leggi_dati_interventi for the
     * open form; box_data stays null when no record matched.
     */
    private double box_costo;
    private int old_km_intervento;
    private Calendario calendario;
    private Button cancella;

    private DecimalFormat numberFormat;
    private View box_cancella;
    /**
     * True once box_cancella has been added to pagina_scheda, so later opens only make it visible
     * again instead of adding it twice.
     */
    private boolean boo_box_cancella;
    private Animation animation;

    private ImageView immagine_categoria;

    SQLiteDatabase sqLiteDatabase;
    SQLiteDatabase sqLite;
    Integer id = 0;

    private ListView lista;
    private ListView vista_list;
    private ImageButton aggiungi;
    private View box_interventi;
    private View box_aggiungi_categoria;

    private LinearLayout pagina_scheda;
    private LinearLayout lay_km_intervento;

    private TextView annulla;
    private TextView targa;
    private TextView data_attiva;
    private TextView km_attuali;
    private TextView txt_titolo;
    private TextView txtIntervento;
    private TextView txtcosto;
    private TextView txt_data;
    private TextView txt_costo_precedente;
    private TextView salva, salva_modifica;
    private TextView scelta_aggiungi;
    private TextView scelta_modifica;
    private TextView Modifica_costo_precedente;

    private EditText Ed_costo, ed_km;
    private EditText Ed_Km;
    private EditText ed_note, km_intervento,ed_costo;
    private EditText costo_prec;

    private DatePickerDialog.OnDateSetListener mDateSetListener;

    private Typeface Font_Testi;
    private Typeface Font_Km;

    private ActionBar actionBar;

    /**
     * Like boo_box_cancella: these record whether box_interventi and box_aggiungi_categoria are
     * already children of pagina_scheda. Adding a view that already has a parent throws
     * IllegalStateException.
     */
    private boolean _pagina_scheda;
    private boolean _pagina_categoria;

    private String modifica_id;

    /**
     * Executed km of the latest maintenance of each row, or the current km when the item has none;
     * edit mode uses it to prefill the km field.
     */
    ArrayList<Integer>old_km_eseguito = new ArrayList<>();
    ArrayList<Integer>old_km_programmato = new ArrayList<>();

    private String box_note;

    ArrayList<String>interv_note = new ArrayList<>();
    ArrayList<String>interv_base = new ArrayList<>();
    /**
     * Id of the latest record of each row as text, "-1" when the item has none; it becomes
     * modifica_id for edit mode.
     */
    ArrayList<String>interv_ID = new ArrayList<>();

    private String ex_data;
    private String Intervento;
    private String Categoria;
    private String Targa_Attiva;
    private String Tipo_Moto;
    private String Modello;
    private String Moto;
    private String box_data;
    /**
     * Starts as the date passed in the intent. The add form overwrites it with the date it saved,
     * so later add forms and the exit intent carry that date.
     */
    private String data;

    /**
     * Current vehicle km from the intent. It is the base for every percentage and the default km
     * of a new record.
     */
    private int Km_utente_origine;

    /**
     * Interval of the item open in the form, as shown when it opened; the save path compares
     * against it to detect a changed interval.
     */
    private int Km_programmato;
    private int voce_id;

    private double costo;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // uscita starts the selection screen and finishes this activity before the default back
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK ){
            uscita();
        }
        return super.onKeyDown(keyCode,event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.scheda_interventi);

        pagina_scheda = (LinearLayout) findViewById(R.id.pagina_scheda);

        // The overlays are inflated against pagina_scheda for its layout params but not attached.
        // They are added on first use by the vai_* methods.
        box_cancella = getLayoutInflater().inflate(R.layout.box_cancella,pagina_scheda,false);
        box_interventi =  getLayoutInflater().inflate(R.layout.box_interventi, pagina_scheda, false);
        box_aggiungi_categoria =  getLayoutInflater().inflate(R.layout.box_aggiung_categoria, pagina_scheda, false);

        // vista_list and lista are bound to the same view id, so hiding either name hides the same
        // list.
        vista_list = (ListView)findViewById(R.id.lista);

        aggiungi = (ImageButton) findViewById(R.id.aggiungi);

        targa = (TextView) findViewById(R.id.targa);
        km_attuali= (TextView) findViewById(R.id.km_attuali);
        immagine_categoria = (ImageView) findViewById(R.id.categoria);

        lista = (ListView) findViewById(R.id.lista);
        data_attiva = (TextView)findViewById(R.id.data);


        actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(R.mipmap.agenda_moto2);
        actionBar.setTitle(getString(R.string.app_name));
        actionBar.setSubtitle(getString(R.string.Interventi));

        // The launching intent must carry extras. Categoria and Tipo_Moto must not be null,
        // because Immagine and the filters call compareTo on them.
        Targa_Attiva = getIntent().getExtras().getString("Targa");
        Categoria = getIntent().getExtras().getString("Categoria");
        Tipo_Moto = getIntent().getExtras().getString("Tipo_Moto");
        Moto = getIntent().getExtras().getString("Moto");
        Modello = getIntent().getExtras().getString("Modello");

        data = getIntent().getExtras().getString("data_aggiornata");
        Km_utente_origine = getIntent().getExtras().getInt("Km");

        data_attiva.setText(data);
        targa.setText(Targa_Attiva);

        // The pattern adds grouping separators, so 12000 is shown with a thousands separator that
        // depends on the device locale.
        numberFormat = new DecimalFormat("#,###,###");
        km_attuali.setText(getResources().getString(R.string.Km) + ": " + numberFormat.format(Km_utente_origine));

        // Fonts are loaded from assets once and read by every list row in CustomList.getView.
        Font_Testi = Typeface.createFromAsset(getAssets(), "brandon_light.ttf");
        Font_Km = Typeface.createFromAsset(getAssets(), "Digital.ttf");
        // The category image is set first, then Aggiorna builds the list for this plate and
        // category.
        Immagine(Categoria);
        Aggiorna();

        lista.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> a, View view, int position, long id) {

                // The adapter is backed by the translated names, so this returns the displayed
                // text. Intervento takes the stored name at the same index, and deletion uses that
                // stored name.
                String _intervento = (String) a.getItemAtPosition(position);

                Intervento = interv_base.get(position);

                vai_cancella(_intervento);

                return true;
            }

        });

        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The displayed name is used only as the form title; the stored name in Intervento
                // is what the database calls use.
                String interv_selezionato = (String) parent.getItemAtPosition(position);
                Intervento = interv_base.get(position);

                // Interval of the tapped row; it works because km_programmati_test and the adapter
                // arrays come from the same pass of leggi_dati_inizio.
                int _km = km_programmati_test.get(position);

                vista_list.setVisibility(View.GONE);
                aggiungi.setVisibility(View.GONE);

                vai_box_interventi(Intervento, position, _km,interv_selezionato);
            }
        });

        aggiungi.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // The list and the add button are hidden while an overlay is open; Aggiorna shows
                // them again when the overlay closes.
                vista_list.setVisibility(View.GONE);
                aggiungi.setVisibility(View.GONE);

                vai_aggiungi_categoria(Categoria);

            }
        });



    }

    /**
     * Opens the add-item form for the current category. Saving inserts a new base schedule row and
     * refreshes the list.
     */
    private void vai_aggiungi_categoria(String cat){

        if (!_pagina_categoria) {
            pagina_scheda.addView(box_aggiungi_categoria);
        } else {

            box_aggiungi_categoria.setVisibility(View.VISIBLE);
        }

        _pagina_categoria = true;
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);

        pagina_scheda.startAnimation(animation);

        TextView txt_categoria = (TextView)findViewById(R.id.txt_categoria);

        String categoria = cat;

        // Known category keys are mapped to localized labels. Any other key, such as "MyOfficina",
        // is shown as stored.
        if (cat.compareTo("MOTORE") == 0) {
            categoria = getResources().getString(R.string.Motore);
        }
        if (cat.compareTo("OLIO_e_FILTRI") == 0) {
            categoria = getResources().getString(R.string.Olio_e_filtri);
        }
        if (cat.compareTo("PNEUMATICI") == 0) {
            categoria = getResources().getString(R.string.Gomme);
        }
        if (cat.compareTo("FRENI") == 0) {
            categoria = getResources().getString(R.string.Freni);
        }
        if (cat.compareTo("TRASMISSIONE") == 0) {
            categoria = getResources().getString(R.string.trasmissione);
        }

        txt_categoria.setText(categoria);

        // These lookups go through the activity because the overlay is attached to pagina_scheda
        // by now.
        final EditText ed_intervento_aggiungi = (EditText)findViewById(R.id.ed_intervento_aggiungi);
        final EditText  ed_km_cat = (EditText)findViewById(R.id.ed_km_cat);

        final TextView salva_cat = (TextView) findViewById(R.id.salva_cat);
        TextView annulla =  (TextView) findViewById(R.id.add_annulla_cat);

        // Each open registers new listeners, which replace those set on the previous open.
        annulla.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                box_aggiungi_categoria.setVisibility(View.GONE);
                Aggiorna();

            }
        });

        salva_cat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String aggiungi_intervento = ed_intervento_aggiungi.getText().toString().trim();
                // The km is passed on as trimmed text; nothing here checks that it is a number,
                // and an empty name or km is inserted as is.
                String aggiungi_km = ed_km_cat.getText().toString().trim();

                // A helper is created for each write. The new item belongs to the current plate,
                // vehicle type and category.
                dbBaseHelper = new DbBaseHelper(getApplicationContext());
                SQLiteDatabase db_scrittura = dbBaseHelper.getWritableDatabase();

                dbBaseHelper.Inserisci_voce(Targa_Attiva, Tipo_Moto, Categoria, aggiungi_intervento, aggiungi_km, db_scrittura);

                box_aggiungi_categoria.setVisibility(View.GONE);

                Aggiorna();

            }
        });

    }

    /**
     * Opens the maintenance form for the tapped row. interv_selezionato is the stored item name,
     * position is the row index into the shared lists, _km is the row's interval and
     * interv_tradotto is the displayed name. With a stored record, the form offers add or edit;
     * without one, it opens directly in add mode.
     */
    private void vai_box_interventi(final String interv_selezionato, final int position, final int _km,final String interv_tradotto) {

        if (!_pagina_scheda) {

            pagina_scheda.addView(box_interventi);

        } else {

            box_interventi.setVisibility(View.VISIBLE);

        }

        _pagina_scheda = true;

        // Takes the id of the latest record of this row; the edit save path uses it to address
        // that record.
        if (interv_ID.size()!=0){

            modifica_id = interv_ID.get(position);

        }

        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
        pagina_scheda.startAnimation(animation);

        // The form starts in choice mode, with the add/edit buttons shown and the save buttons
        // hidden; each choice listener switches the visible set.
        final LinearLayout pulsanti_scelta = (LinearLayout) findViewById(R.id.pulsanti_scelta);
        pulsanti_scelta.setVisibility(View.VISIBLE);

        final RelativeLayout pulsanti_salva = (RelativeLayout) findViewById(R.id.pulsanti_salva);
        pulsanti_salva.setVisibility(View.GONE);

        final LinearLayout pl_box_interventi = (LinearLayout)findViewById(R.id.line1);
        pl_box_interventi.setBackgroundResource(R.drawable.btn_arancio);


        scelta_aggiungi = (TextView)findViewById(R.id.scelta_aggiungi);
        scelta_modifica = (TextView)findViewById(R.id.scelta_modifica);


        final TextView txt_info_intervento = (TextView)findViewById(R.id.txt_info_intervento);

        salva = (TextView)findViewById(R.id.salva);

        salva_modifica = (TextView)findViewById(R.id.salva_modifica);
        salva_modifica.setVisibility(View.GONE);
        salva.setVisibility(View.VISIBLE);

        lay_km_intervento = (LinearLayout)findViewById(R.id.lay_km_intervento);
        lay_km_intervento.setVisibility(View.GONE);
        km_intervento = (EditText)findViewById(R.id.km_intervento);

        annulla = (TextView)findViewById(R.id.annulla);

        txt_titolo = (TextView) findViewById(R.id.txt_titolo);
        txt_titolo.setText(getString(R.string.Interventi));

        TextView intervento = (TextView)findViewById(R.id.intervento);
        intervento.setText(interv_tradotto);

        ed_km = (EditText)findViewById(R.id.ed_km);
        // The interval field is prefilled from the row, and Km_programmato keeps that value for
        // the change check in the add save path.
        ed_km.setText(String.valueOf(_km));
        Km_programmato = _km;

        // It must run before the prefill below, since it sets box_data, box_costo and box_note
        // that the following lines display.
        Leggi_dati_interventi(Targa_Attiva,Categoria,interv_selezionato);
        km_intervento.setText(String.valueOf(Km_utente_origine));

        ed_costo = (EditText)findViewById(R.id.ed_costo);
        ed_note = (EditText)findViewById(R.id.ed_note);

        final TextView box_old_data  = (TextView)findViewById(R.id.box_old_data);

                // With no stored record, the date field shows the activity date; otherwise it
                // shows the date of the latest record.
                if (box_data == null){

                    box_old_data.setText(data);

                }else

                {
                    box_old_data.setText(box_data);

                }

                // String.valueOf on a double always shows a decimal part, so a missing cost
                // appears as "0.0".
                ed_costo.setText(String.valueOf(box_costo));
                ed_note.setText(box_note);

                // no maintenance recorded yet: open directly in "add" mode
                if (box_data == null){

                    lay_km_intervento.setVisibility(View.VISIBLE);
                    km_intervento.setText(String.valueOf(Km_utente_origine));

                    pulsanti_scelta.setVisibility(View.GONE);
                    pulsanti_salva.setVisibility(View.VISIBLE);

                    box_old_data.setText(data);

                    box_costo = 0.00;
                    box_note = "";
                    txt_info_intervento.setText(getString(R.string.intervento_del));

                }

                // Tapping the date opens a picker set to the date currently shown.
                box_old_data.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // onDateSet uses this Calendario instance. That works only because the picker is
                // opened from here, after it is created.
                calendario = new Calendario();

                if (box_data == null){
                    box_data = data;
                }

                String old_data = box_old_data.getText().toString().trim();

                // Calendario splits the shown text into year, month and day for the picker's
                // initial values.
                int _anno = calendario.int_anno(old_data);
                int _mese = calendario.int_mese(old_data);
                int _giorno = calendario.int_giorno(old_data);

                DatePickerDialog dateDialog = new DatePickerDialog(B_1_3_Generale.this, mDateSetListener, _anno, _mese, _giorno);
                dateDialog.show();

            }
        });

        // It is assigned after the date click listener, but the listener reads the field only when
        // tapped, so the dialog always gets this instance.
        mDateSetListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datePicker, int anno, int mese, int giorno) {

                // DatePicker months are zero-based, so the month is shifted by one before the text
                // is built (2 becomes 3).
                String da_calendario = giorno + "/" + (mese + 1) + "/" + anno;

                box_data = calendario.aggiusta_data(da_calendario);

                box_old_data.setText(box_data);
                // Blue marks a date picked in the picker; tapping the km field sets the date text
                // to red.
                box_old_data.setTextColor(getResources().getColor(R.color.blu));

            }
        };

        // Add mode fills the date with the activity date and the km with the current km, and shows
        // the plain save button.
        scelta_aggiungi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                txt_titolo.setText(getString(R.string.aggiungi_manutenzione));

                pulsanti_scelta.setVisibility(View.GONE);
                pulsanti_salva.setVisibility(View.VISIBLE);
                salva_modifica.setVisibility(View.GONE);
                salva.setVisibility(View.VISIBLE);

                pl_box_interventi.setBackgroundResource(R.drawable.btn_giallo);
                txt_info_intervento.setText(getString(R.string.intervento_del));

                box_old_data.setText(data);

                lay_km_intervento.setVisibility(View.VISIBLE);
                km_intervento.setText(String.valueOf(Km_utente_origine));

            }
        });

        km_intervento.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                box_old_data.setTextColor(getResources().getColor(R.color.rosso));
            }
        });

        // Edit mode prefills the km of the latest record of this row and swaps in salva_modifica,
        // which updates the record with modifica_id.
        scelta_modifica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                lay_km_intervento.setVisibility(View.VISIBLE);
                km_intervento.setText(String.valueOf((old_km_eseguito.get(position))));

                pl_box_interventi.setBackgroundResource(R.drawable.btn_arancio);

                txt_titolo.setText(getString(R.string.modifica_manutenzione));

                pulsanti_scelta.setVisibility(View.GONE);
                pulsanti_salva.setVisibility(View.VISIBLE);

                salva.setVisibility(View.GONE);
                salva_modifica.setVisibility(View.VISIBLE);
            }
        });

        // Inserts a new maintenance record for the item, updates the base interval if it was
        // edited, closes the form and refreshes.
        salva.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String parse_note = ed_note.getText().toString().trim();
                // If the cost text does not parse, a toast is shown but the record is still saved
                // with cost 0.0.
                double parse_costo = 0.0;


                try {

                     parse_costo = Double.parseDouble(ed_costo.getText().toString().trim());

                } catch (Exception e) {

                    Toast.makeText(getApplicationContext(), interv_selezionato + " -  Costo????", Toast.LENGTH_SHORT).show();

                }

                // The interval shown at open is kept so the base schedule row can be located by
                // its old value if the interval changes.
                int oldKM = Km_programmato;

                int parse_km = 0;
                int parse_km_prog = 0;

                // The shared data field takes the form's date, so it outlives this form.
                data = box_old_data.getText().toString().trim();

                try {

                    parse_km = Integer.parseInt(km_intervento.getText().toString().trim());

                    data = box_old_data.getText().toString().trim();

                } catch (Exception e) {

                    // A km field that is not an integer falls back, the done km to the current km
                    // and the interval to the one shown when the form opened, and the record is
                    // still saved.
                    parse_km = Km_utente_origine;

                }
                // An unparsable interval falls back to the value shown at open, so the check below
                // then sees no change.
                try {
                    parse_km_prog = Integer.parseInt(ed_km.getText().toString().trim());
                } catch (Exception e) {
                    parse_km_prog = Km_programmato;
                }

                // Intervento is the stored name set by the row click, and the record is saved with
                // the km and interval entered.
                AggiungiDatiManutenzione(Targa_Attiva, Categoria, Intervento, parse_km, parse_km_prog, data, parse_costo, parse_note);

                // The base schedule is written only when the interval differs. For example, 6000
                // entered over a shown 5000 updates the schedule row from 5000 to 6000.
                if (Km_programmato != parse_km_prog) {

                    Aggiorna_Km_Programmati(parse_km_prog, oldKM);

                }

                    // Hiding the form and calling Aggiorna rebuilds every shared list, so the new
                    // record's percentage shows at once.
                    box_interventi.setVisibility(View.GONE);
                    Aggiorna();


            }
        });

        salva_modifica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // As in the add path, a km field that is not an integer keeps the value shown when
                // the form opened: the km of the edited record and the interval.
                String parse_data = box_old_data.getText().toString().trim();
                int parse_km_ex;
                try {
                    parse_km_ex = Integer.parseInt(km_intervento.getText().toString().trim());
                } catch (Exception e) {
                    parse_km_ex = old_km_eseguito.get(position);
                }
                int parse_km_prog;
                try {
                    parse_km_prog = Integer.parseInt(ed_km.getText().toString().trim());
                } catch (Exception e) {
                    parse_km_prog = _km;
                }
                // As in the add path, a bad cost shows a toast and the update proceeds with 0.0.
                double parse_costo = 0.00;
                try {

                    parse_costo = Double.parseDouble(ed_costo.getText().toString().trim());

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext()," Costo????" ,Toast.LENGTH_SHORT).show();
                }
                String parse_note = ed_note.getText().toString().trim();

                dbInterventiHelper = new DbInterventiHelper(getApplicationContext());
                sqLite = dbInterventiHelper.getWritableDatabase();

                // modifica_id comes from interv_ID at the tapped position and identifies the
                // record to overwrite.
                dbInterventiHelper.Modifica_Intervento(modifica_id, Targa_Attiva, Categoria, interv_selezionato, parse_km_ex, parse_km_prog,
                        parse_data, parse_costo, parse_note, sqLite);

                // _km is the interval passed in when the form opened; the schedule is updated only
                // if the edited value differs.
                if (_km != parse_km_prog) {

                Aggiorna_Km_Programmati(parse_km_prog,_km);

                }

                box_interventi.setVisibility(View.GONE);

                Aggiorna();

            }
        });

        // Cancel discards the form without writing and refreshes the list.
        annulla.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                box_interventi.setVisibility(View.GONE);

                Aggiorna();

            }

        });

    }

    /**
     * Returns to the selection screen with the plate, vehicle data, current km and the possibly
     * updated date, then finishes this activity.
     */
    private void uscita() {

        Intent intent = new Intent(getApplicationContext(), A_2_0_Selezione_interventi.class);

        intent.putExtra("targa", Targa_Attiva);
        intent.putExtra("Moto",Moto);
        intent.putExtra("Modello",Modello);
        intent.putExtra("Tipo_Moto",Tipo_Moto);
        intent.putExtra("Km_Utente",Km_utente_origine);
        intent.putExtra("data_attiva",data);
        startActivity(intent);
        finish();

    }

    /**
     * Loads the latest stored record for one item into box_data, box_costo and box_note, resetting
     * them first so a missing record leaves box_data null.
     */
    private void Leggi_dati_interventi(String targa, String categoria, String interv_tr) {

        box_data=null;
        box_costo = 0.0;
        box_note="";

        String _Targa;
        String _Categoria;
        String _Intervento;

        String _data = "";
        double _costo = 0.00;
        String _note = "";

        boolean trovato = false;

        dbInterventiHelper = new DbInterventiHelper(getApplicationContext());
        SQLiteDatabase db_lettura = dbInterventiHelper.getReadableDatabase();

        // The query is already scoped to plate, category and item. The loop still rechecks all
        // three fields, and the last matching row read wins.
        final Cursor cursor = dbInterventiHelper.InterventiQuery_Global(db_lettura,targa, categoria, interv_tr);
        if (cursor.moveToFirst()) {
            do {

                _Targa = cursor.getString(0);
                _Categoria = cursor.getString(1);
                _Intervento = cursor.getString(2);


                if (_Targa.compareTo(targa) == 0 && _Categoria.compareTo(categoria) == 0 && _Intervento.compareTo(interv_tr) == 0) {

                    _data = cursor.getString(5);
                    _costo = cursor.getDouble(6);
                    _note = cursor.getString(7);

                    trovato = true;

                }

            } while (cursor.moveToNext());

            // With a match, the cost and note are appended to interv_costi and interv_note as well
            // as stored in the box fields.
            if (trovato){

                    box_costo = _costo;
                    box_note = _note;
                    box_data = _data;

                    interv_costi.add(_costo);
                    interv_note.add(_note);
            }


        }
        cursor.close();
        dbInterventiHelper.close();

    }

    /**
     * Opens the delete confirmation for the long-pressed row, showing its displayed name; deletion
     * uses the stored name in Intervento.
     */
    private void vai_cancella(final String interv_selezionato) {

        if (!boo_box_cancella) {

            pagina_scheda.addView(box_cancella);

        } else {

            box_cancella.setVisibility(View.VISIBLE);

        }

        boo_box_cancella = true;

        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_up);

        lista.setVisibility(View.GONE);
        aggiungi.setVisibility(View.GONE);

        TextView txtinterv_da_cancellare = (TextView) findViewById(R.id.interv_da_cancellare);
        TextView txtannulla = (TextView) findViewById(R.id.annulla_cancella);

        cancella = (Button) findViewById(R.id.cancella_definitivo);

        txtinterv_da_cancellare.setText(interv_selezionato);

        pagina_scheda.startAnimation(animation);

        // Both confirm and cancel leave through uscita, so the list is rebuilt by the selection
        // screen's next launch, not here.
        cancella.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Removes the item, by its stored name, from both the base schedule and the
                // interventions table, then leaves the screen.
                Cancella_dati_Base(Intervento);
                Cancella_dati_Interventi(Intervento);

                box_cancella.setVisibility(View.GONE);

                uscita();
                finish();

            }
        });


        txtannulla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                box_cancella.setVisibility(View.GONE);

                uscita();
                finish();

            }
        });

    }

    /**
     * Deletes the base schedule row of this item for the current plate and category.
     */
    private void Cancella_dati_Base(String interv_sel){

        dbBaseHelper = new DbBaseHelper(getApplicationContext());
        sqLite = dbBaseHelper.getWritableDatabase();

        dbBaseHelper.Cancella_Scadenza(Targa_Attiva, Categoria, interv_sel, sqLite);

    }

    /**
     * Deletes every interventions row of this item for the current plate and category, as far as
     * Cancella_Categoria_Interventi matches them.
     */
    private void Cancella_dati_Interventi(String interv_sel){

        dbInterventiHelper = new DbInterventiHelper(getApplicationContext());
        sqLite = dbInterventiHelper.getWritableDatabase();

        dbInterventiHelper.Cancella_Categoria_Interventi(Targa_Attiva, Categoria, interv_sel, sqLite);

    }

    /**
     * Restores the list view after an overlay closes and reloads all data; each close path calls
     * it after hiding its box.
     */
    private void Aggiorna(){

        lista.setVisibility(View.VISIBLE);
        aggiungi.setVisibility(View.VISIBLE);

        pagina_scheda.setVisibility(View.VISIBLE);
        vista_list.setVisibility(View.VISIBLE);
        aggiungi.setVisibility(View.VISIBLE);

        leggi_dati_inizio(Targa_Attiva,Categoria);

    }

    /**
     * Writes one new maintenance record through a new helper instance.
     */
    private void AggiungiDatiManutenzione(String t_targa, String t_categoria,String t_intervento,int t_km,int t_km_prog,String t_data,double t_costo,String t_note) {

        dbInterventiHelper = new DbInterventiHelper(getApplicationContext());
        sqLite = dbInterventiHelper.getWritableDatabase();

        dbInterventiHelper.Agg_Manutenzione(t_targa, t_categoria, t_intervento, t_km, t_km_prog,t_data, t_costo,t_note, sqLite);

    }

    /**
     * The item name comes from the Intervento field, so it must still hold the stored name set by
     * the last row click.
     */
    private void Aggiorna_Km_Programmati(int t_km_prog, int _oldKM) {

        dbBaseHelper = new DbBaseHelper(getApplicationContext());
        sqLite= dbBaseHelper.getWritableDatabase();

        dbBaseHelper.Aggiorna_Km_Programmati(0,Targa_Attiva, Tipo_Moto, Categoria, Intervento, t_km_prog, _oldKM, sqLite);

    }

    /**
     * Rebuilds the list from scratch. It reads all base schedule rows, keeps those of this plate
     * and category, and for each computes the used percentage and appends that item's latest
     * record data, then binds everything to a new CustomList.
     */
    private void leggi_dati_inizio(String targa, String categoria) {

        id = 0;

        String _Targa;
        String _Categoria;
        String _Intervento;
        int _km_prog;

        double input_rischio = 0.0;

        // New lists replace the old ones, so stale entries from a previous refresh or from
        // Leggi_dati_interventi are dropped.
        interv_note = new ArrayList<>();
        interv_base = new ArrayList<>();
        interv_ID = new ArrayList<>();
        old_km_eseguito = new ArrayList<>();
        ArrayList<String> _intervento_tr = new ArrayList<>();
        km_programmati_test = new ArrayList<>();
        ArrayList<Double> rischio_int = new ArrayList<>();
        interv_costi=new ArrayList<>();

        dbBaseHelper = new DbBaseHelper(getApplicationContext());
        sqLiteDatabase = dbBaseHelper.getReadableDatabase();

        // Columns read: 0 plate, 2 category, 3 stored item name, 4 interval km.
        cursor = dbBaseHelper.DatiBaseQuery(sqLiteDatabase);
        if (cursor.moveToFirst()) {
            do {

                _Targa = cursor.getString(0);
                _Categoria = cursor.getString(2);
                _Intervento = cursor.getString(3);
                _km_prog = cursor.getInt(4);
                String _intervento_tradotto = "";

                if (_Targa.compareTo(targa) == 0 && _Categoria.compareTo(categoria) == 0) {

                    _intervento_tradotto = Traduzione(_Intervento);

                    interv_base.add(_Intervento);
                    _intervento_tr.add(_intervento_tradotto);
                    km_programmati_test.add(_km_prog);

                    // Each matching row calls cerca_intervento_rischio once. That call appends
                    // exactly one entry to interv_note, interv_costi, interv_ID and
                    // old_km_eseguito, which keeps those lists aligned with interv_base.
                    input_rischio = cerca_intervento_rischio(targa,categoria, _Intervento,_km_prog);

                    rischio_int.add(input_rischio);

                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        dbBaseHelper.close();

        // The lists are copied into arrays for the adapter, so the rows show this snapshot until
        // the next refresh.
        final String[] intervento_base_lista = new String[interv_base.size()];
        interv_base.toArray(intervento_base_lista);

        final String[] intervento_tradotto_lista = _intervento_tr.toArray(new String[_intervento_tr.size()]);

        final Integer[] km_lista;
        km_lista = km_programmati_test.toArray(new Integer[km_programmati_test.size()]);

        final String[] _id;
        _id = new String[interv_ID.size()];
        interv_ID.toArray(_id);

        final String[] shell_note;
        shell_note = new String[interv_note.size()];
        interv_note.toArray(shell_note);

        final Double[] shell_costo;
        shell_costo = new Double[interv_costi.size()];
        interv_costi.toArray(shell_costo);

        final Double[] shell_rischio = rischio_int.toArray(new  Double[rischio_int.size()]);

        // The adapter is backed by the translated names; the other arrays are indexed by the same
        // position.
        CustomList adapter = new CustomList(this, intervento_base_lista, intervento_tradotto_lista,
                km_lista,_id,shell_rischio,shell_note,shell_costo);

        lista.setAdapter(adapter);

    }

    // returns the share (in %) of the scheduled interval already covered since the last maintenance
    private double cerca_intervento_rischio(String targa, String categoria, String interv_tr, int _intPro) {

        // Scans every interventions row and keeps those of the given plate, category and item. It
        // appends one entry per call to the shared per-row lists and returns the percentage of the
        // interval _intPro covered.
        String _Targa;
        String _Categoria;
        String _Intervento;
        int _km_eseguito;
        int _km_utente=Km_utente_origine;
        int _old_km_eseguito=0;
        // -1 is the id recorded when no stored maintenance matches.
        int _int_ID=-1;
        double _costo = 0.0;

        int int_km_prog;

        String _data;
        String _note = "";

        boolean trovato = false;
        boolean trovato_rischio = false;

        double rischio = 0.0;
        int rest;

        dbInterventiHelper = new DbInterventiHelper(getApplicationContext());
        SQLiteDatabase db_lettura = dbInterventiHelper.getReadableDatabase();

        // The whole table is read and filtered in Java by comparing the first three columns.
        final Cursor cursor = dbInterventiHelper.InterventiQuery(db_lettura);
        if (cursor.moveToFirst()) {

            do {

                _Targa = cursor.getString(0);
                _Categoria = cursor.getString(1);
                _Intervento = cursor.getString(2);
                _km_eseguito = cursor.getInt(3);
                int_km_prog = cursor.getInt(4);

                if (_Targa.compareTo(targa) == 0 && _Categoria.compareTo(categoria) == 0 && _Intervento.compareTo(interv_tr) == 0 ) {

                    // Keeps the highest executed km among matching rows, with that row's date, cost,
                    // note and id, so the latest maintenance counts whatever order the query returns.
                    if (!trovato || _old_km_eseguito<_km_eseguito){

                        _old_km_eseguito = _km_eseguito;

                    _data = cursor.getString(5);
                    _costo = cursor.getDouble(6);
                    _note = cursor.getString(7);
                    _int_ID = cursor.getInt(8);

                    String st_log = "Id=(" + _int_ID + ") " + _Targa + " " + _Categoria + " " + _Intervento + "  Km: " + _km_eseguito + " " + _data + " " + _note;

                    Log.d("Elenco interventi", st_log);

                    }

                        // Km covered since the highest executed km seen so far.
                        rest = _km_utente - _old_km_eseguito;


                    // The percentage is recomputed on each matching row with that row's stored
                    // interval. For example, current 12000, last done 10000, interval 5000: rest
                    // is 2000 and (100.0/5000)*2000 gives 40%.
                    rischio = (100.0 / int_km_prog) * rest;



                    trovato = true;
                    trovato_rischio = true;

                }

            }while (cursor.moveToNext());

        }
        cursor.close();
        dbInterventiHelper.close();
        // One entry per item: the matching row with the highest km, or the placeholders below.
        if (trovato) {
            interv_note.add(_note);
            interv_costi.add(_costo);
            interv_ID.add(String.valueOf(_int_ID));
            old_km_eseguito.add(_old_km_eseguito);
        }

        // Without any record, the whole current km counts as used; with interval 5000 and current
        // 4000 the result is 80%. An interval of 0 makes the division infinite, or NaN when the km
        // is also 0.
        if (trovato_rischio == false ) {

                rischio = (100.0 / _intPro) * _km_utente;

        }

        // No matching row: a blank note, zero cost, id -1 and the current km are appended as
        // placeholders.
        if (trovato==false){

            interv_note.add(" ");
            interv_costi.add(0.0);
            interv_ID.add(String.valueOf(_int_ID));
            old_km_eseguito.add(_km_utente);

        }

        return rischio;

    }

    /**
     * Maps known stored item names to localized strings and returns the stored name unchanged when
     * none matches.
     */
    private String Traduzione(String interv_tr) {

        String intervento_tradotto="";

        if (interv_tr.compareTo("Registrazione catena") == 0) {
            intervento_tradotto = getString(R.string.Regolazione_catena);
        }
        if (interv_tr.compareTo("Manutenz. cardano") == 0) {
            intervento_tradotto = getString(R.string.Manutenz_cardano);
        }
        if (interv_tr.compareTo("Olio motore") == 0) {
            intervento_tradotto = getString(R.string.Olio_motore);
        }
        if (interv_tr.compareTo("Filtro olio") == 0) {
            intervento_tradotto = getString(R.string.Filtro_olio);
        }
        if (interv_tr.compareTo("Filtro aria") == 0) {
            intervento_tradotto = getString(R.string.Filtro_aria);
        }
        if (interv_tr.compareTo("Olio alla catena") == 0) {
            intervento_tradotto = getString(R.string.Olio_alla_catena);
        }
        if (interv_tr.compareTo("Freni Anteriori") == 0) {
            intervento_tradotto = getString(R.string.Freni_Anteriori);
        }
        if (interv_tr.compareTo("Freni Posteriori") == 0) {
            intervento_tradotto = getString(R.string.Freni_Posteriori);
        }
        if (interv_tr.compareTo("Freni Olio") == 0) {
            intervento_tradotto = getString(R.string.Freni_Olio);
        }
        if (interv_tr.compareTo("Catena") == 0) {
            intervento_tradotto = getString(R.string.Catena);
        }
        if (interv_tr.compareTo("Corona") == 0) {
            intervento_tradotto = getString(R.string.Corona);
        }
        if (interv_tr.compareTo("Pignone") == 0) {
            intervento_tradotto = getString(R.string.Pignone);
        }
        if (interv_tr.compareTo("Cinghia") == 0) {
            intervento_tradotto = getString(R.string.Cinghia);
        }

        if (interv_tr.compareTo("Frizione") == 0) {
            intervento_tradotto = getString(R.string.Frizione);
        }
        if (interv_tr.compareTo("Gomma Anteriore") == 0) {
            intervento_tradotto = getString(R.string.Gomma_Anteriore);
        }
        if (interv_tr.compareTo("Gomma Posteriore") == 0) {
            intervento_tradotto = getString(R.string.Gomma_Posteriore);
        }
        if (interv_tr.compareTo("Candele") == 0) {
            intervento_tradotto = getString(R.string.Candele);
        }
        if (interv_tr.compareTo("Frizione") == 0) {
            intervento_tradotto = getString(R.string.Frizione);
        }
        if (interv_tr.compareTo("Liquido raffreddamento") == 0) {
            intervento_tradotto = getString(R.string.Liquido_raffreddamento);
        }

        // When no name matched, the variable still holds the initial empty literal and the stored
        // name is returned instead.
        if (intervento_tradotto!="") {

            return intervento_tradotto;

        }else{

            intervento_tradotto = interv_tr;

            return intervento_tradotto;

        }

    }

    /**
     * Adapter that draws one row per item: the used percentage with the translated name, the
     * interval km, and the latest note and cost. The color depends on the percentage.
     */
    public class CustomList extends ArrayAdapter<String> {

        private final Activity context;

        public String[] intervento_base_lista;
        private final String[] intervento_tradotto_lista;
        public final Integer[] _old_km_programmato;
        public final String[] _interv_ID;
        private Double[] valori_rischio;
        public String[] array_note;
        public Double[] array_costo;

        public CustomList(Activity context, String[] intervento_base_lista, String[] intervento_tradotto_lista,
                          Integer[] old_km_programmato, String[] interv_ID,
                           Double[] valori_rischio, String[] array_note,Double[] array_costo) {

            // Passing the translated array to ArrayAdapter makes getItemAtPosition return the
            // displayed name and sets the row count.
            super(context, R.layout.righe_interventi, intervento_tradotto_lista);

            this.context = context;
            this.intervento_base_lista = intervento_base_lista;
            this.intervento_tradotto_lista = intervento_tradotto_lista;
            this._old_km_programmato = old_km_programmato;
            this._interv_ID = interv_ID;
            this.valori_rischio = valori_rischio;
            this.array_note = array_note;
            this.array_costo= array_costo;

        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            LayoutInflater inflater = context.getLayoutInflater();

            // A new row is inflated on every call, and the recycled view argument is not used.
            View rowView = inflater.inflate(R.layout.righe_interventi, null, true);

            numberFormat = new DecimalFormat("#,###,###");

            String _km_prog = numberFormat.format(_old_km_programmato[position]);

            LinearLayout lista_riga = (LinearLayout) rowView.findViewById(R.id.lista_riga);

            TextView txt_intervento = (TextView) rowView.findViewById(R.id.textViewList);
            TextView txt_km = (TextView) rowView.findViewById(R.id.textViewList2);

            TextView note = (TextView)rowView.findViewById(R.id.box_nota);
            TextView costo = (TextView)rowView.findViewById(R.id.box_costo);

            txt_km.setTypeface(Font_Km);

            // The percentage is shown without decimals, so 40.0 becomes "40".
            DecimalFormat df = new DecimalFormat("##0");

            double _rischio = valori_rischio[position];

            txt_intervento.setText(df.format(valori_rischio[position]) + " % " + intervento_tradotto_lista[position]);
            note.setText(array_note[position]);
            costo.setText(String.valueOf(array_costo[position]));

            txt_intervento.setTypeface(Font_Testi);

            txt_km.setText(_km_prog);

            // Up to 80% the row is blue on the black box. At exactly 80 the next check also
            // matches and the row ends yellow.
            if (_rischio<=80) {

                lista_riga.setBackgroundResource(R.drawable.chekbox_nero);
                txt_intervento.setTextColor(getResources().getColor(R.color.blu));
                txt_km.setTextColor(getResources().getColor(R.color.blu));

            }

            // 80 to 94.999% gives the yellow box with black text.
            if (_rischio>=80 && _rischio<=94.999) {

                lista_riga.setBackgroundResource(R.drawable.chekbox_giallo);
                txt_intervento.setTextColor(getResources().getColor(R.color.nero));
                txt_km.setTextColor(getResources().getColor(R.color.nero));

            }

            // 95% or more gives the red box with red text.
            if (_rischio>=95) {

                lista_riga.setBackgroundResource(R.drawable.chekbox_red);
                txt_intervento.setTextColor(getResources().getColor(R.color.rosso));
                txt_km.setTextColor(getResources().getColor(R.color.rosso));

            }

            return rowView;

        }

    }

    /**
     * Sets the category picture. Transmission also depends on the vehicle type, and a combination
     * not listed keeps the layout's default image.
     */
    private void Immagine(String Categoria) {

        if (Categoria.compareTo("OLIO_e_FILTRI")==0){

            immagine_categoria.setBackgroundResource(R.mipmap.olio_filtro);

        }
        if (Categoria.compareTo("FRENI")==0){

            immagine_categoria.setBackgroundResource(R.mipmap.freni);

        }
        if (Categoria.compareTo("PNEUMATICI")==0){

            immagine_categoria.setBackgroundResource(R.mipmap.gomme);

        }
        if (Categoria.compareTo("MOTORE")==0){

            immagine_categoria.setBackgroundResource(R.mipmap.motore);

        }

        if (Categoria.compareTo("TRASMISSIONE")==0 && Tipo_Moto.compareTo("M_Catena")==0){

            immagine_categoria.setBackgroundResource(R.mipmap.catena);

        }

        if (Categoria.compareTo("TRASMISSIONE")==0 && Tipo_Moto.compareTo("M_Cinghia")==0){

            immagine_categoria.setBackgroundResource(R.mipmap.ic_cinghia_scooter);

        }

        if (Categoria.compareTo("TRASMISSIONE")==0 && Tipo_Moto.compareTo("SCOOTER")==0){

            immagine_categoria.setBackgroundResource(R.mipmap.ic_cinghia_scooter);

        }

        if (Categoria.compareTo("TRASMISSIONE")==0 && Tipo_Moto.compareTo("M_Cardano")==0){

            immagine_categoria.setBackgroundResource(R.mipmap.olio_cardano);

        }

        if (Categoria.compareTo("TRASMISSIONE")==0 && Tipo_Moto.compareTo("Auto")==0){

            immagine_categoria.setBackgroundResource(R.mipmap.ic_auto);

        }

        if (Categoria.compareTo("MyOfficina")==0){

            immagine_categoria.setBackgroundResource(R.mipmap.mia_officina);

        }

    }

    //Menu setting

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu comes from menu_interventi; no item handler is defined in this activity.
        getMenuInflater().inflate(R.menu.menu_interventi,menu);
        return super.onCreateOptionsMenu(menu);
    }

}
