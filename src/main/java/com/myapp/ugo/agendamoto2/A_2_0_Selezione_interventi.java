/*
 * Shows the service menu for one vehicle, identified by the plate in the launching Intent, and
 * marks each maintenance category with a risk level. prepara_lista builds parallel lists of
 * labels, icons and internal keys. Carica_dati then reads the user, base and intervention
 * databases to work out one percentage per scored category and the intervention behind it, and
 * CustomList draws each row from those arrays. km_cruscotto holds the odometer reading: the km
 * editor overwrites it, reruns prepara_lista, and it is passed on to the category screens. A
 * tapped row is routed by its position, so the order of Regione must match the order of the rows.
 */
package com.myapp.ugo.agendamoto2;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Expects the extras Moto, Modello, targa, Km_Utente, Tipo_Moto and data_attiva; onCreate reads
 * them through getExtras(), so an Intent without extras fails at the first read.
 */
public class A_2_0_Selezione_interventi extends AppCompatActivity {
    private ListView lista;
    private TextView txt_moto;
    private TextView txt_num_targa;
    private TextView txt_nome_modello;
    private TextView km_moto;
    private LinearLayout pagina_scheda;
    private RelativeLayout blocco_superiore;
    private RelativeLayout griglia_pulsanti;
    private TextView home;
    private TextView info;
    private String Moto;
    private String Modello;
    private String Targa_Attiva;
    private String Tipo_Moto;
    private Typeface Font_Testi;
    private Typeface Font_Km;
    private TextView cambio_data;
    /**
     * Starts as the data_attiva extra, becomes dd/MM/yyyy text once a date is picked, and is
     * passed to every category screen.
     */
    private String data_aggiornata;
    /**
     * Row labels, added in the same order as Regione so that list position i and key i name the
     * same category.
     */
    ArrayList<String> categoria_lista = new ArrayList<String>();
    /**
     * Internal category keys: indexes 0–6 are scored for risk, 7 and 8 are plain menu entries, and
     * vai_categoria forwards the key at the tapped position.
     */
    ArrayList<String> Regione = new ArrayList<String>();
    ArrayList<Integer> immagine_lista = new ArrayList<Integer>();
    ArrayList<String> nome_immagine = new ArrayList<String>();
    SQLiteDatabase sqlite;
    DbBaseHelper dbBaseHelper;
    /**
     * One percentage per scored category, added by Carica_dati in Regione order.
     */
    ArrayList<Integer> rischio_lista = new ArrayList<Integer>();
    private TextView kmkm;
    /**
     * Current reading used by trova_critico; taken from the Km_Utente extra and replaced when the
     * user saves a new value.
     */
    private int km_cruscotto;
    /**
     * Inflated once with attachToRoot false, so it takes pagina_scheda's layout params but joins
     * the page only when the editor first opens.
     */
    private View box_km;
    /**
     * Becomes true once box_km has been added; adding a view that already has a parent throws, so
     * later openings only make it visible again.
     */
    private boolean boo_box_cancella = false;
    /**
     * Label of the intervention that set each category's percentage; empty when none scored above
     * 0.
     */
    private ArrayList<String> intervento_a_rischio;
    /**
     * Reading stored in the user database for this plate, loaded in Carica_dati and shown at
     * start-up.
     */
    private int Km_suContaKm;
    /**
     * Last date chosen in the picker, month zero-based as DatePickerDialog reports it; all three
     * stay 0 until a date is set.
     */
    private int mAnno;
    private int mMese;
    private int mGiorno;
    private ActionBar actionBar;
    private EditText new_km;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_a_2_0);
        actionBar=getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(R.mipmap.agenda_moto2);
        actionBar.setTitle(getString(R.string.app_name));
        actionBar.setSubtitle(getString(R.string.Registrazione_interventi));

        Moto=getIntent().getExtras().getString("Moto");
        Modello=getIntent().getExtras().getString("Modello");
        Targa_Attiva=getIntent().getExtras().getString("targa");
        km_cruscotto=getIntent().getExtras().getInt("Km_Utente");
        Tipo_Moto=getIntent().getExtras().getString("Tipo_Moto");
        Font_Testi=Typeface.createFromAsset(getAssets(),"brandon_light.ttf");
        pagina_scheda=(LinearLayout) findViewById(R.id.pagina_scheda);
        blocco_superiore=(RelativeLayout)findViewById(R.id.blocco_superiore);
        griglia_pulsanti=(RelativeLayout)findViewById(R.id.griglia_pulsanti);
        kmkm=(TextView)findViewById(R.id.kmkm);
        txt_num_targa=(TextView)findViewById(R.id.txt_num_targa);
        txt_num_targa.setText(Targa_Attiva);
        txt_moto=(TextView)findViewById(R.id.txt_moto);
        txt_moto.setText(Moto);
        txt_nome_modello=(TextView)findViewById(R.id.txt_nome_modello);
        txt_nome_modello.setText(Modello);
        cambio_data=(TextView)findViewById(R.id.cambio_data);
        km_moto=(TextView)findViewById(R.id.km_moto);
        lista=(ListView) findViewById(R.id.lista);
        home=(TextView)findViewById(R.id.home);
        info=(TextView)findViewById(R.id.info);
        home.setTypeface(Font_Testi);
        info.setTypeface(Font_Testi);
        data_aggiornata=getIntent().getExtras().getString("data_attiva");
        cambio_data.setText(data_aggiornata);

        box_km= getLayoutInflater().inflate(R.layout.box_km, pagina_scheda,false);

        // Has to run before Km_suContaKm is formatted below, because Carica_dati is what loads it.
        prepara_lista();
        Font_Km=Typeface.createFromAsset(getAssets(),"Digital.ttf");
        km_moto.setTypeface(Font_Km);
        // Groups thousands with the default locale's separator, for example 12345 shows as 12,345
        // or 12.345.
        DecimalFormat myFormatter=new DecimalFormat("#,###,###");
        String output=myFormatter.format(Km_suContaKm);
        km_moto.setText(output);

        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the position decides where the tap leads; vai_categoria does not use the
                // label.
                String voce=(String) parent.getItemAtPosition(position);
                vai_categoria(voce, position);
            }
        });


        km_moto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vai_cambia_km();
                // Rebuilds the list while it is hidden behind the editor; the save handler
                // rebuilds it again with the new reading.
                prepara_lista();

             }
        });

        cambio_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vai_cambio_data();
            }
        });

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vai_info();
            }
        });

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Ritorna();
            }
        });

    }

    private void vai_cambia_km() {
        // The first opening attaches box_km; later ones find it already in the page and only show
        // it.
        if (boo_box_cancella==false) {
            pagina_scheda.addView(box_km);
        }
        else
        {
            box_km.setVisibility(View.VISIBLE);

        }
        boo_box_cancella=true;

        lista.setVisibility(View.GONE);
        blocco_superiore.setVisibility(View.GONE);
        // INVISIBLE rather than GONE, so the button grid still takes up its space in the layout.
        griglia_pulsanti.setVisibility(View.INVISIBLE);

        // These lookups go through the activity and find box_km's children only because box_km is
        // attached to pagina_scheda by now.
        final TextView box_targa=(TextView) findViewById(R.id.box_targa);
        new_km=(EditText)findViewById(R.id.new_km);
        final TextView annulla_km=(TextView)findViewById(R.id.annulla_km);
        // Cancel and save stay hidden until the user confirms the entry with the keyboard's Done
        // action.
        annulla_km.setVisibility(View.GONE);
        final TextView salva_km=(TextView)findViewById(R.id.salva_km);
        salva_km.setVisibility(View.GONE);
        // Fills the field with the current reading on every opening, so text left over from a
        // cancelled edit is replaced.
        new_km.setText(String.valueOf(km_cruscotto));
        box_targa.setText(Targa_Attiva);

        // Set again on every opening, replacing the earlier listener rather than adding one.
        new_km.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId== EditorInfo.IME_ACTION_DONE)
                {
                    annulla_km.setVisibility(View.VISIBLE);
                    salva_km.setVisibility(View.VISIBLE);

                    // Returning false lets the default Done handling run as well; any other action
                    // is consumed by returning true.
                    return false;
                }
                return true;
            }


        });

        salva_km.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DbUtenteHelper dbUtenteHelper=new DbUtenteHelper(getApplicationContext());
                SQLiteDatabase sqLiteDatabase=dbUtenteHelper.getWritableDatabase();
                // Empty or non-numeric text, or a value beyond the int range, keeps the current
                // reading.
                int new_km_tmp=km_cruscotto;
                try {
                    // Trimming accepts surrounding spaces, so " 15200 " parses as 15200.
                    new_km_tmp=Integer.parseInt(new_km.getText().toString().trim());
                } catch (NumberFormatException e) {
                }
                // Saves the reading for this plate and vehicle type before the screen is updated.
                dbUtenteHelper.Aggiorna_Km_Utente(0, Targa_Attiva, new_km_tmp, Tipo_Moto, sqLiteDatabase );
                nascondi();


                if (new_km_tmp < km_cruscotto)
                {
                    km_moto.setTextColor(getResources().getColor(R.color.rosso));

                }
                else
                {
                    km_moto.setTextColor(getResources().getColor(R.color.blu));
                }
                km_cruscotto=new_km_tmp;
                DecimalFormat myFormatter=new DecimalFormat("#,###,###");
                String output=myFormatter.format(km_cruscotto);
                // From here on the display shows km_cruscotto, not the value loaded by
                // Carica_dati.
                km_moto.setText(output);

                // Recomputes every risk percentage against the new reading.
                prepara_lista();


            }
        });

        annulla_km.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling only restores the page; km_cruscotto and the database stay as they
                // were.
                nascondi();
            }
        });

    }

    /**
     * Undoes the visibility changes made by vai_cambia_km and hides the editor again.
     */
    private void nascondi() {
        lista.setVisibility(View.VISIBLE);
        blocco_superiore.setVisibility(View.VISIBLE);
        griglia_pulsanti.setVisibility(View.VISIBLE);
        box_km.setVisibility(View.GONE);
    }


    private void vai_cambio_data() {

        String data_calendario = data_aggiornata;
        // The picker opens on the year, month and day that Calendario parses from the shown date
        // text.
        Calendario nuova_data = new Calendario();
        int anno = nuova_data.int_anno(data_calendario);
        int mese = nuova_data.int_mese(data_calendario);
        int giorno = nuova_data.int_giorno(data_calendario);
        DatePickerDialog dpd = new DatePickerDialog(A_2_0_Selezione_interventi.this, mDateSetListener, anno, mese, giorno);
        dpd.show();

    }

    /**
     * Used by the picker opened from the date label and by onCreateDialog, so both paths end in
     * updateDisplay.
     */
    protected DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int anno, int mese, int giorno) {
            mAnno = anno;
            mMese = mese;
            mGiorno = giorno;

            updateDisplay();
        }
    };
    /**
     * Pads day and month to two digits: day 5 with month index 2 gives 05/03 followed by the year.
     */
    private void updateDisplay() {

        String v_giorno;
        if (mGiorno<10) {
            v_giorno="0"+String.valueOf(mGiorno);
        }
        else
        {
            v_giorno=String.valueOf(mGiorno);
        }

        String v_mese;
        // The picker's month is zero-based, so 1 is added before padding; index 11 becomes 12.
        if ((mMese+1)<10) {
            v_mese = "0" + String.valueOf(mMese + 1);
        }
        else
        {
            v_mese = String.valueOf(mMese + 1 );
        }

        // Stored so that the next picker opens on this date and the category screens get it.
        data_aggiornata= v_giorno+"/"+v_mese+"/"+mAnno;
        cambio_data.setText(data_aggiornata);

    }

    @Override
    protected Dialog onCreateDialog(int id) {
       // Builds the picker from the stored mAnno, mMese and mGiorno, which are all 0 before any
       // date has been picked.
       DatePickerDialog dpd = new DatePickerDialog(A_2_0_Selezione_interventi.this, mDateSetListener, mAnno, mMese, mGiorno);
        return dpd;

    }

    private void vai_categoria(String voce, int posizione) {


        // Positions 0–5 are the five mechanical categories plus MyOfficina, and all open the
        // general screen with their key.
        if (posizione<=5) {
            Intent intent = new Intent(getApplicationContext(), B_1_3_Generale.class);
            intent.putExtra("Targa", Targa_Attiva);
            intent.putExtra("Categoria", Regione.get(posizione));
            intent.putExtra("Km", km_cruscotto);
            intent.putExtra("Tipo_Moto", Tipo_Moto);
            intent.putExtra("Moto", Moto);
            intent.putExtra("Modello", Modello);
            intent.putExtra("data_aggiornata", data_aggiornata);
            startActivity(intent);
        }

        // Position 6 is the Scadenza key and opens the deadlines screen.
        if (posizione==6) {
            Intent intent = new Intent(getApplicationContext(), B_1_3_Scadenze.class);
            intent.putExtra("Targa", Targa_Attiva);
            intent.putExtra("Categoria", Regione.get(posizione));
            intent.putExtra("Km", km_cruscotto);
            intent.putExtra("Tipo_Moto", Tipo_Moto);
            intent.putExtra("Moto", Moto);
            intent.putExtra("Modello", Modello);
            intent.putExtra("data_aggiornata", data_aggiornata);
            startActivity(intent);
        }

        if (posizione==7) {
            // Position 7 sends a geo URI to the Google Maps app, asking it to search for
            // "gas_station" with no fixed centre point.
            Uri gmmIntentUri = Uri.parse("geo:0,0?q=gas_station");
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            startActivity(mapIntent);
        }

            if (posizione==8) {
                Intent intent = new Intent(getApplicationContext(), B_1_3_Costi.class);
                intent.putExtra("Targa", Targa_Attiva);
                // Position 8 sends its key under "intervento", not "Categoria".
                intent.putExtra("intervento", Regione.get(posizione));
                intent.putExtra("Km", km_cruscotto);
                intent.putExtra("Tipo_Moto", Tipo_Moto);
                intent.putExtra("Moto", Moto);
                intent.putExtra("Modello", Modello);
                intent.putExtra("data_aggiornata", data_aggiornata);
                startActivity(intent);
            }

    }

    private void vai_info() {
        Intent intent;
        // Passes only the plate and the vehicle type on to the summary screen.
        intent=new Intent(getApplicationContext(), A_2_2_0_Situazione.class);
        intent.putExtra("Targa_Attiva", Targa_Attiva);
        intent.putExtra("Tipo_Moto", Tipo_Moto);
        onPause();
        startActivity(intent);
    }


        private void Ritorna(){
        Intent intent;
        intent=new Intent(getApplicationContext(),A_1_1_MainActivity.class);
        intent.putExtra("Targa_Attiva",Targa_Attiva);
        intent.putExtra("Moto",Moto);
        intent.putExtra("Modello",Modello);
        intent.putExtra("Tipo_Moto",Tipo_Moto);
        intent.putExtra("Km_Utente", km_cruscotto);
        // Sends the plate, vehicle data and current reading back to the main screen, then closes
        // this one.
        intent.putExtra("Versione_X",true);
        finish();
        startActivity(intent);
        finish();
    }


    /**
     * Called at start-up, when the km editor opens and after a save, so it builds everything from
     * scratch each time.
     */
    private void prepara_lista() {
        // New lists on each call keep repeated calls from adding duplicate rows.
        categoria_lista = new ArrayList<String>();
        immagine_lista = new ArrayList<Integer>();
        nome_immagine = new ArrayList<String>();

            Regione = new ArrayList<String>();
            // This order sets the row order, the indexes vai_categoria checks and the seven
            // categories Carica_dati scores.
            Regione.add("OLIO_e_FILTRI");
            Regione.add("PNEUMATICI");
            Regione.add("FRENI");
            Regione.add("MOTORE");
            Regione.add("TRASMISSIONE");
            Regione.add("MyOfficina");
            Regione.add("Scadenza");
            Regione.add("RIFORNIMENTO");
            Regione.add("COSTI");


            categoria_lista.add(getResources().getString(R.string.Olio_e_filtri) );
            immagine_lista.add(R.mipmap.olio_filtro);
            nome_immagine.add("olio_filtro");
            categoria_lista.add(getResources().getString(R.string.Gomme) );
            immagine_lista.add(R.mipmap.gomme);
            nome_immagine.add("gomme");
            categoria_lista.add(getResources().getString(R.string.Freni));
            immagine_lista.add(R.mipmap.freni);
            nome_immagine.add("freni");
        categoria_lista.add(getResources().getString(R.string.Motore));
        immagine_lista.add(R.mipmap.motore);
        nome_immagine.add("motore");
        categoria_lista.add(getResources().getString(R.string.trasmissione));
            // Tipo_Moto has to equal exactly one of the five values below for the transmission row
            // to get an icon and keep the icons lined up with the labels; compareTo on a null
            // Tipo_Moto throws.
            if (Tipo_Moto.compareTo("M_Catena")==0) {
                immagine_lista.add(R.mipmap.catena);
                nome_immagine.add("catena");
            }
        if (Tipo_Moto.compareTo("M_Cinghia")==0) {
            immagine_lista.add(R.mipmap.ic_cinghia_scooter);
            nome_immagine.add("ic_cinghia_scooter");
        }

        if (Tipo_Moto.compareTo("SCOOTER")==0) {
            immagine_lista.add(R.mipmap.ic_cinghia_scooter);
            nome_immagine.add("ic_cinghia_scooter");
        }

            if (Tipo_Moto.compareTo("M_Cardano")==0) {
                immagine_lista.add(R.mipmap.olio_cardano);
                nome_immagine.add("olio_cardano");
            }
        if(Tipo_Moto.compareTo("Auto")==0)
        {
            immagine_lista.add(R.mipmap.ic_auto);
            nome_immagine.add("auto");

        }
                // The last four rows have fixed icons whatever the vehicle type.
                categoria_lista.add(getResources().getString(R.string.La_mia_officina));
                immagine_lista.add(R.mipmap.my_officina);
                nome_immagine.add("my_officina");
                categoria_lista.add(getResources().getString(R.string.scadenze));
                immagine_lista.add(R.mipmap.calendario);
                nome_immagine.add("calendario");
                categoria_lista.add(getResources().getString(R.string.rifornimento));
                immagine_lista.add(R.mipmap.mappa2);
                nome_immagine.add("mappa2");
                categoria_lista.add(getResources().getString(R.string.Gestione_costi));
                immagine_lista.add(R.mipmap.euro);
                nome_immagine.add("euro");


        // Runs after Regione is filled, because it reads keys 0 to 6 from it.
        Carica_dati();


        String[] array_categoria = new String[categoria_lista.size()];
        String[] categoria = categoria_lista.toArray(array_categoria);
        Integer[] array_id_immagine = new Integer[immagine_lista.size()];
        Integer[] id_immagine = immagine_lista.toArray(array_id_immagine);
        Integer[] array_rischio = new Integer[rischio_lista.size()];
        Integer[] rischio = rischio_lista.toArray(array_rischio);
        String[] array_rischio_intervento = new String[intervento_a_rischio.size()];
        String[] rischio_intervento = intervento_a_rischio.toArray(array_rischio_intervento);
        // A new adapter replaces the old one on every rebuild.
        CustomList adapter = new CustomList(this, categoria, id_immagine, rischio, rischio_intervento);
        lista.setAdapter(adapter);

    }

    /**
     * Draws each category row with its icon and label; the first seven rows also get a coloured
     * border, a progress bar and the name of the riskiest intervention.
     */
    public class CustomList extends ArrayAdapter<String> {
        private final Activity context;
        private final Integer[] _immagine;
        private final String[] categoria;
        private final Integer[] _rischio;
        private final String[] intervento_rischio;


        /**
         * The arrays are read by row index: labels and icons need an entry for every row, and the
         * risk arrays need one for each of the first seven.
         */
        public CustomList(Activity context, String categoria[], Integer immagine[], Integer rischio[], String[] rischio_intervento) {
            super(context, R.layout.righe_2_0
                    , categoria);
            //COSTRUTTORE .
            this.context = context;
            this.categoria = categoria;
            this._immagine = immagine;
            this._rischio = rischio;
            this.intervento_rischio = rischio_intervento;

        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            LayoutInflater inflater = context.getLayoutInflater();
            // A new row is inflated on every call and the recycled view is ignored, so no branch
            // has to reset colours or visibility left over from another row.
            View _view = inflater.inflate(R.layout.righe_2_0, null, true);

            ImageView img = (ImageView) _view.findViewById(R.id.image);
            TextView txt = (TextView) _view.findViewById(R.id.testo);
            LinearLayout box = (LinearLayout) _view.findViewById(R.id.bordo);
            TextView testo_intervento = (TextView) _view.findViewById(R.id.intervento);
            ProgressBar progressBar = (ProgressBar) _view.findViewById(R.id.progressBar);
            txt.setTypeface(Font_Testi);
            testo_intervento.setTypeface(Font_Testi);

            txt.setText(categoria[position]);
            img.setBackgroundResource(_immagine[position]);

            // only the first seven categories carry a risk level
            if(position <7) {
                testo_intervento.setText(intervento_rischio[position]);
                // Up to 80 is green with the bar shown and the text hidden; 81 to 91 is orange
                // with black text; above 91 is red. For example 80, 85 and 92 land in the three
                // branches in that order.
                if (_rischio[position] <= 80) {
                    box.setBackgroundResource(R.drawable.bordo_verde);
                    testo_intervento.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    // ProgressBar clamps values above its maximum, so percentages over 100 show a
                    // full bar.
                    progressBar.setProgress(_rischio[position]);

                } else if (_rischio[position] > 80 && _rischio[position] <= 91) {
                    box.setBackgroundResource(R.drawable.bordo_arancione);
                    testo_intervento.setVisibility(View.VISIBLE);
                    testo_intervento.setTextColor(getResources().getColor(R.color.nero));
                    int color = getResources().getColor(R.color.rosso_chiaro);
                    progressBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
                    progressBar.setProgress(_rischio[position]);

                } else if (_rischio[position] > 91) {
                    box.setBackgroundResource(R.drawable.bordo_rosso);
                    testo_intervento.setVisibility(View.VISIBLE);
                    testo_intervento.setTextColor(getResources().getColor(R.color.rosso));
                    progressBar.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                    progressBar.setProgress(_rischio[position]);
                }
            }
            else
            {
                // Rows 7 and 8 (refuelling and costs) have no risk level: black border, no bar.
                box.setBackgroundResource(R.drawable.bordo_nero);
                testo_intervento.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.GONE);
            }
            return _view;
        }
    }

    /**
     * Loads the stored reading for this plate, then sets the risk percentage and label for each of
     * the first seven categories.
     */
    private void Carica_dati() {

    DbUtenteHelper dbUtenteHelper_interna=new DbUtenteHelper(getApplicationContext());
      SQLiteDatabase sqLiteDatabase_interna=dbUtenteHelper_interna.getReadableDatabase();

      Cursor cursor_interno= dbUtenteHelper_interna.Dati_UtenteQuery(sqLiteDatabase_interna);

      if (cursor_interno.moveToFirst())
      {
          do {
              // Column 4 holds the plate and column 6 the stored km; when several rows match, the
              // last one read wins.
              if (cursor_interno.getString(4).compareTo(Targa_Attiva)==0) {
                  Km_suContaKm=cursor_interno.getInt(6);

              }
          } while (cursor_interno.moveToNext());

      }
      cursor_interno.close();
      dbUtenteHelper_interna.close();


        // Reset on every call so the lists never hold figures from an earlier run.
        rischio_lista = new ArrayList<Integer>();
        intervento_a_rischio=new ArrayList<String>();

        // c runs from 0 to 6, which covers OLIO_e_FILTRI through Scadenza in Regione.
        for (int c=0;c<7;c++) {

            String categoria_tmp= Regione.get(c);
            // A new helper and database for each category, closed at the end of the same pass.
            dbBaseHelper=new DbBaseHelper(getApplicationContext());
            sqlite = dbBaseHelper.getReadableDatabase();

            // Placeholder so that set(c) below has a slot to replace; it stays empty if no
            // intervention scores above 0.
            intervento_a_rischio.add("");
            String v_targa;
            String v_categoria;
            String v_intervento;
            int v_km;
            int massimo_critico=0;
            int scadenza_precedente=0;

            Cursor cursor = dbBaseHelper.DatiBaseQuery(sqlite);


            if (cursor.moveToFirst()) {

                do {

                    // Base rows hold the plate in column 0, category in 2, intervention name in 3
                    // and the service interval in km in 4, which is the divisor below.
                    v_targa = cursor.getString(0);
                    v_categoria=cursor.getString(2);
                    v_intervento = cursor.getString(3);
                    v_km = cursor.getInt(4);


                    if (v_targa.compareTo(Targa_Attiva)==0 && v_categoria.compareTo(categoria_tmp)==0) {

                        // Deadline rows are scored by days left rather than km, and their label is
                        // the stored name without translation.
                        if (v_categoria.compareTo("Scadenza")==0) {
                            int risultato_scadenza;
                            risultato_scadenza=trova_scadenza_critico(Targa_Attiva,v_categoria,v_intervento);

                            // Strict comparison from 0: a score of 0 is never picked, and on a tie
                            // the earlier row keeps the label.
                            if (risultato_scadenza>scadenza_precedente) {
                                massimo_critico = risultato_scadenza;
                                intervento_a_rischio.set(c, v_intervento);
                                scadenza_precedente = risultato_scadenza;
                            }

                        }
                        else {
                            // percentage of the reference interval already covered
                            int riferimento_km = trova_critico(Targa_Attiva, categoria_tmp, v_intervento, c);
                            // With an interval of 6000 km and 4800 km since the last service this
                            // gives 80, which is green; 5100 km gives 85, which is orange.
                            double riferimento_P = (100.0 / v_km) * riferimento_km;
                            // The cast drops the fraction. An interval of 0 makes the quotient
                            // infinite, which casts to Integer.MAX_VALUE, or NaN when the distance
                            // is also 0, which casts to 0.
                            int riferimento_intero_P = (int) riferimento_P;


                            // A negative percentage, when the reading is below the last recorded
                            // service km, never beats the starting value of 0.
                            if (riferimento_intero_P > massimo_critico) {
                                String v_intervento_str = traduci_intervento(v_intervento);

                                intervento_a_rischio.set(c, v_intervento_str);

                                massimo_critico = riferimento_intero_P;

                            }
                        }
                    }
                } while (cursor.moveToNext());


                // Added only when the base query returned rows; with none, rischio_lista stays
                // shorter than the seven rows that read it.
                rischio_lista.add(massimo_critico);

            }
            cursor.close();
            dbBaseHelper.close();
        }
    }

    // maps a stored intervention name to its localized label, falling back to the stored name
    private String traduci_intervento(String v_intervento) {
        String stringa = "";


        // Names must match exactly, case included; "olio motore" in lowercase falls through and
        // comes back unchanged.
        if (v_intervento.compareTo("Registrazione catena")== 0) {
            stringa = getString(R.string.Regolazione_catena);
        }

        if (v_intervento.compareTo("Manutenz. cardano")==0)
        {
            stringa = getString(R.string.Manutenz_cardano);
        }

        if (v_intervento.compareTo("Olio motore")==0)
        {
            stringa = getString(R.string.Olio_motore);
        }

        if (v_intervento.compareTo("Filtro olio")==0)
        {
            stringa = getString(R.string.Filtro_olio);
        }
        if (v_intervento.compareTo("Filtro aria")==0)
        {
            stringa = getString(R.string.Filtro_aria);
        }

        if (v_intervento.compareTo("Olio alla catena")==0)
        {
            stringa = getString(R.string.Olio_alla_catena);
        }

        if (v_intervento.compareTo("Freni Anteriori")==0)
        {
            stringa = getString(R.string.Freni_Anteriori);
        }

        if (v_intervento.compareTo("Freni Posteriori")==0)
        {
            stringa = getString(R.string.Freni_Posteriori);
        }

        if (v_intervento.compareTo("Freni Olio")==0)
        {
            stringa = getString(R.string.Freni_Olio);
        }

        if (v_intervento.compareTo("Catena")==0)
        {
            stringa = getString(R.string.Catena);
        }

        if (v_intervento.compareTo("Corona")==0)
        {
            stringa = getString(R.string.Corona);
        }

        if (v_intervento.compareTo("Pignone")==0)
        {
            stringa = getString(R.string.Pignone);
        }

        if (v_intervento.compareTo("Cinghia")==0)
        {
            stringa = getString(R.string.Cinghia);
        }

        if (v_intervento.compareTo("Frizione")==0)
        {
            stringa = getString(R.string.Frizione);
        }

        if (v_intervento.compareTo("Gomma Anteriore")==0)
        {
            stringa = getString(R.string.Gomma_Anteriore);
        }
        if (v_intervento.compareTo("Gomma Posteriore")==0)
        {
            stringa = getString(R.string.Gomma_Posteriore);
        }
        if (v_intervento.compareTo("Candele")==0)
        {
            stringa = getString(R.string.Candele);
        }
        if (v_intervento.compareTo("Frizione")==0)
        {
            stringa = getString(R.string.Frizione);
        }

        if (v_intervento.compareTo("Liquido raffreddamento")==0)
        {
            stringa = getString(R.string.Liquido_raffreddamento);
        }

            // stringa still points to the starting literal only when no branch replaced it, and in
            // that case the stored name is returned.
            if (stringa != "") {
            v_intervento= stringa;
            }
        return v_intervento;
    }

    /**
     * Returns 50, 90 or 100 by how many days remain before the named deadline for this plate, or 0
     * when the query returns no rows.
     */
    private int trova_scadenza_critico(String targa, String categoria, String scadenza) {
        DbInterventiHelper dbInterventiHelper;
        SQLiteDatabase sqLiteDatabase;
        String v_intervento;
        String v_categoria;
        String v_targa;
        String v_data_richiesta;
        dbInterventiHelper =new DbInterventiHelper(getApplicationContext());
        sqLiteDatabase=dbInterventiHelper.getReadableDatabase();
        int giorni_mancanti=0;

        int percentuale=0;

        // Rows are selected by plate and deadline name, then checked again against the category.
        Cursor cursor = dbInterventiHelper.Query_Targa_Intervento(sqLiteDatabase ,targa,scadenza);

        if(cursor.moveToFirst()) {

            do {

                v_targa=cursor.getString(0);
                v_categoria=cursor.getString(1);
                v_intervento=cursor.getString(2);


                if (v_targa.compareTo(targa) == 0 && v_categoria.compareTo(categoria) == 0 && v_intervento.compareTo(scadenza)== 0) {

                    // Column 5 holds the deadline date; when several rows match, the last one read
                    // sets the number of days.
                    v_data_richiesta=cursor.getString(5);
                    Calendario data_nuova = new Calendario();
                    int differenza_scadenza = data_nuova.calcola_diff_giorni(v_data_richiesta);
                    giorni_mancanti = differenza_scadenza;

                }
            } while (cursor.moveToNext());

            // risk level from the days left before the deadline
            if (giorni_mancanti >= 90 ) {
                percentuale = 50;
            }
            // Exactly 90 days passes the test above and this one, so it ends at 90. More than 90
            // gives 50, 36 to 89 gives 90, and 35 or fewer, including negative counts, gives 100.
            if (giorni_mancanti > 35 && giorni_mancanti <= 90 ) {
                percentuale = 90;

            }
            // If rows came back but none matched, giorni_mancanti is still 0 and the result is
            // 100.
            if (giorni_mancanti <=35) {
                percentuale = 100;
            }
        }
        cursor.close();
        dbInterventiHelper.close();


        return percentuale;
    }

    /**
     * Returns the km covered since the most recent recorded service for this plate, category and
     * intervention, measured against km_cruscotto.
     */
    private int trova_critico (String Targa, String categoria, String intervento, int posizione) {
        int intervento_rischio=0;
        DbInterventiHelper dbInterventiHelper;
        SQLiteDatabase sqLiteDatabase;
        String v_intervento;
        String v_categoria;
        String v_targa;
        int v_km;
        Boolean flag=false;
        dbInterventiHelper =new DbInterventiHelper(getApplicationContext());
        sqLiteDatabase=dbInterventiHelper.getReadableDatabase();


        int km_riferimento=km_cruscotto;
        int fatto_il_km=0;


        Cursor cursor=dbInterventiHelper.Query_Targa_Intervento(sqLiteDatabase,Targa,intervento);
        if (cursor.moveToFirst()) {


            do {


                v_targa=cursor.getString(0);
                v_categoria=cursor.getString(1);
                v_intervento=cursor.getString(2);

                if (v_targa.compareTo(Targa)==0 && v_categoria.compareTo(categoria)==0 && v_intervento.compareTo(intervento)==0) {

                    // Column 3 holds the reading at which the intervention was done.
                    v_km=cursor.getInt(3);

                    // km travelled since the most recent recorded intervention
                    if (v_km > fatto_il_km) {
                        // With a reading of 20000 and records at 8000 and 14000, the higher record
                        // wins and the result is 6000.
                        intervento_rischio = km_riferimento - v_km;
                        fatto_il_km = v_km;
                    }
                    // Any matching record sets flag; a record at 0 km sets it without passing the
                    // test above, so the result stays 0 unless a higher record follows.
                    flag=true;
                }

            } while (cursor.moveToNext());

        }
        cursor.close();
        dbInterventiHelper.close();
        if (flag==false) {
            // With no matching record the whole reading counts, as if the service had never been
            // done since 0 km.
            intervento_rischio = km_riferimento;
        }


        return intervento_rischio;

    }


}
