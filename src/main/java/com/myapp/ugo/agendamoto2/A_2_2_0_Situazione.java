/*
 * Builds a maintenance status list for the vehicle whose plate arrives in the Targa_Attiva extra.
 * onCreate reads the odometer km from the user database. For each reference row of the base
 * database it then searches the recorded services for a matching service, plate and category, and
 * turns the latest match into a usage percentage based on km or on months to a deadline. Each
 * result, with its colour, traffic-light icon and category image, is written to a temporary
 * database. Ordina_temporaneo reads those rows back into the list rows and the static title and
 * tipo lists, then deletes them for that plate. Tapping a row opens A_2_3_Lista_Interventi for
 * that service and category.
 */
package com.myapp.ugo.agendamoto2;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The activity is its own OnItemClickListener, registered on the list in onCreate once the adapter
 * is set.
 */
public class A_2_2_0_Situazione extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private int Km_interventi_INTER;
    private int Km_programmato_INTER;
    private int DaEseguire_a_Km;
    private String Targa_INTER;
    private String Categoria_INTER;
    private String Intervento_INTER;
    private String Data_Inter;
    private String Tipo_Base;
    private String Categoria_BASE;
    private String Intervento_BASE;
    private int Km_intervento_BASE;
    private String Intervento_OK;
    private String Categoria_Ok;
    /**
     * Category icon of the row being built. Immagine assigns it and keeps the previous value for a
     * category it does not recognise, and finish sets it to null.
     */
    public static Integer imageId = R.mipmap.olio_filtro;
    public static Integer imageTipo;
    /**
     * Traffic-light icon of the row being built, chosen by the rischio thresholds in onCreate.
     */
    public static Integer semaforo = R.mipmap.semaforo_verde;
    /**
     * Highest km among the matching service records seen so far for the current base row. It is
     * reset to 0 before each base row, so Utilizzati counts from the latest service.
     */
    private int Eseguito;
    /**
     * Usage percentage of the current base row: 100 means the interval is fully used, and values
     * above 100 appear once it is overrun. It is stored truncated to int in the temporary
     * database.
     */
    private double rischio;
    /**
     * Deadline-based percentage set by Calcola_Scadenze from the months left, on a 12-month scale.
     */
    private double rischio_data;
    private int colRischio = 0;
    private int Utilizzati;
    private static Integer foto;
    String voce_Title;
    String voce_Tipo;
    Context context=this;
    private int Km_Utente;
    private String Targa_Utente;
    private String Tipo_Moto_Utente;
    private String Targa_Attiva;
    /**
     * Months from the current month to the stored deadline month; negative once the deadline has
     * passed.
     */
    protected int mesi_di_scadenza;
    private int Max_Km_INTER;
    private boolean intervento_trovato;
    /**
     * Reference km interval of the current base row, used as the divisor when no service record
     * matches.
     */
    private int Km_Intervento_vuoto;
    /**
     * Odometer km of the active plate from the user database; stays 0 when no user row has that
     * plate.
     */
    private int Km_suContaKm;
    private String Tipo_Moto;
    private String Targa_Base;
    private static int colore_rischio;
    /**
     * Filled by Ordina_temporaneo alongside rowItems: title holds the displayed service name and
     * tipo its category. Being static, they outlive the activity instance.
     */
    private static final ArrayList title = new ArrayList<>();
    private static final ArrayList tipo = new ArrayList<>();
    private static final ArrayList colore = new ArrayList<>();
   private TextView titolo;
    private TextView testo_info;
  String  Olio_motore, Filtro_olio, Filtro_aria, Gomma_Anteriore, Gomma_Posteriore, Olio_alla_catena,Regolazione_catena,
          Freni_Anteriori, Freni_Posteriori, Freni_Olio, Catena, Corona, Pignone, Cinghia, Frizione,
          Candele, Liquido_raffreddamento;
    String Manutenz_cardano;
    String nessuna_manutenzione;
    private String desc;
    private String Giorno;
    private String Mese;
    String Traduci_intervento;
    private String uso_perc;
    private String data_aggiornata;
    private String my_officina;
    protected int mGiorno;
    protected int mMese;
    protected int mAnno;
    Typeface Font_Testi;
    String Km_percorsi;
    ListView listView;
    List<A_2_2_2_RowItem> rowItems;
    SQLiteDatabase sqLiteDatabase, sqLiteDati_Interventi, sqLiteUtente,sqLiteTempHelper;
    DbBaseHelper datiBaseHelper;
    DbInterventiHelper dati_interventiHelper;
    DbUtenteHelper dbUtenteHelper;
    DbTemp_Helper dbTemp_helper;
    Cursor cursorUtente,cursor_Temp;
    Cursor cursor_BASE,cursor_INTER;
    Toast toast;
    private String myoff1;
    private String myoff2;
    private String myoff3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_a_2_2);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(R.mipmap.agenda_moto2);
        actionBar.setSubtitle(getString(R.string.Interventi) + "/" + getString(R.string.prossima_scadenza));

        // getExtras() must be non-null, so the caller has to supply both extras. Tipo_Moto is
        // replaced later by the user database value when the plate is found there.
        Targa_Attiva = getIntent().getExtras().getString("Targa_Attiva");
        Tipo_Moto = getIntent().getExtras().getString("Tipo_Moto");

        // rowItems is created fresh for each opening and is filled only by Ordina_temporaneo.
        rowItems = new ArrayList<>();
        // The static lists start empty at each opening, as rowItems does.
        title.clear();
        tipo.clear();
        Calendario calendario = new Calendario();

        Olio_motore = getString(R.string.Olio_motore);
        Filtro_olio = getString(R.string.Filtro_olio);
        Filtro_aria = getString(R.string.Filtro_aria);
        Gomma_Anteriore = getString(R.string.Gomma_Anteriore);
        Gomma_Posteriore = getString(R.string.Gomma_Posteriore);
        Olio_alla_catena = getString(R.string.Olio_alla_catena);
        Regolazione_catena = getString(R.string.Regolazione_catena);
        Manutenz_cardano = getString(R.string.Manutenzione_cardano);
        Freni_Anteriori = getString(R.string.Freni_Anteriori);
        Freni_Posteriori = getString(R.string.Freni_Posteriori);
        Freni_Olio = getString(R.string.Freni_Olio);
        Catena = getString(R.string.Catena);
        Corona = getString(R.string.Corona);
        Pignone = getString(R.string.Pignone);
        Cinghia = getString(R.string.Cinghia);
        Frizione = getString(R.string.Frizione);
        Candele = getString(R.string.Candele);
        Liquido_raffreddamento = getString(R.string.Liquido_raffreddamento);

        Traduci_intervento = "";
        nessuna_manutenzione = getString(R.string.nessuna_manutenzione);
        my_officina = getString(R.string.La_mia_officina);
        Km_percorsi = getString(R.string.Km_percorsi);


        testo_info = (TextView) findViewById(R.id.info);
        testo_info.setVisibility(View.INVISIBLE);

        titolo = (TextView) findViewById(R.id.titolo);
        Font_Testi = Typeface.createFromAsset(getAssets(), "CaviarDreams_Italic.ttf");
        titolo.setText(Targa_Attiva + "; " + getString(R.string.titolo_lista));

        // Inizializza la data:
        final Calendar c = Calendar.getInstance();
        // Today's date feeds updateDisplay, which must run before the base loop because
        // Calcola_Scadenze parses data_aggiornata.
        mAnno = c.get(Calendar.YEAR);
        mMese = c.get(Calendar.MONTH);
        mGiorno = c.get(Calendar.DAY_OF_MONTH);
        updateDisplay();
        //****** Primo controllo,  cerca nel database distamica "UTENTE" ********
        // connessione lettura dbB
        dbUtenteHelper = new DbUtenteHelper(getApplicationContext());
        sqLiteUtente = dbUtenteHelper.getReadableDatabase();
        cursorUtente = dbUtenteHelper.Dati_UtenteQuery(sqLiteUtente);
// Connessione al database "DATIBaseHelper"   (questo è il database generale contenete tutti i dati)
        datiBaseHelper = new DbBaseHelper(getApplicationContext());
        sqLiteDatabase = datiBaseHelper.getReadableDatabase();
        // Base rows come from DatiBaseQuery_Global for the active plate. The loop below still
        // compares each row's plate in column 0 before writing a result.
        cursor_BASE = datiBaseHelper.DatiBaseQuery_Global(Targa_Attiva, sqLiteDatabase);
// Connessione al database "DATI_INTERVENTI"
        dati_interventiHelper = new DbInterventiHelper(getApplicationContext());
        sqLiteDati_Interventi = dati_interventiHelper.getReadableDatabase();
        cursor_INTER = dati_interventiHelper.InterventiQuery_Targa(sqLiteDati_Interventi, Targa_Attiva);
        // Connessione al database temporaneo "dbTemp_Helper"
        dbTemp_helper = new DbTemp_Helper(getApplicationContext());
        // Opened writable because each result row is inserted with ScriviDatiTemp during the loop.
        sqLiteTempHelper = dbTemp_helper.getWritableDatabase();


        // legge il file UTENTE
        if (cursorUtente.moveToFirst()) {
            do {
                // Column 4 holds the plate, and columns 6 and 7 the odometer km and vehicle type.
                // The loop stops at the first row whose plate equals Targa_Attiva; when none
                // matches, Km_suContaKm stays 0 and Tipo_Moto keeps the intent value.
                Targa_Utente = cursorUtente.getString(4);

                if (Targa_Utente.compareTo(Targa_Attiva) == 0) {

                    Km_suContaKm = cursorUtente.getInt(6);
                    Tipo_Moto = cursorUtente.getString(7);

                    TextView km_inseriti = (TextView) findViewById(R.id.km_situazione);
                    DecimalFormat fmt = new DecimalFormat("#,###,###");
                    km_inseriti.setText(getString(R.string.Km_attuali) + "  " + fmt.format(Km_suContaKm));
                    setTitle(getString(R.string.app_name));
                    break;
                }

            } while (cursorUtente.moveToNext()); // Scorre il cursore dal primo fino all'ultimo record
        }

//******************  INIZIO confronto col database "BASE" ********
        if (cursor_BASE.moveToFirst()) {  // scorre Database Generale (Base)

            // Each base row starts from reset state so no value leaks from the previous row. Rows
            // of other plates still go through the loop but are never written to the temporary
            // database.
            do {
                Eseguito = 0;  // Km dell'ultimo intervento registrato, 0 se nessuno
                Max_Km_INTER = 0;
                rischio = 0;
                colore_rischio = 0;
                intervento_trovato = false;
                Intervento_OK = "";
                Intervento_INTER = null;
                desc = "";
                Categoria_Ok = "";
                uso_perc = "";
                myoff1="";
                myoff2="";
                myoff3="";
                Traduci_intervento="";
                Targa_Base = cursor_BASE.getString(0);
                Tipo_Base = cursor_BASE.getString(1);
                Categoria_BASE = cursor_BASE.getString(2);
                Intervento_BASE = cursor_BASE.getString(3);
                Km_intervento_BASE = cursor_BASE.getInt(4);

                // Km_Intervento_vuoto is updated only for rows of the active plate, the same
                // condition that guards the not-found branch below, so there it always holds the
                // current row's reference interval.
                if (Targa_Base.compareTo(Targa_Attiva) == 0) {
                    Km_Intervento_vuoto = Km_intervento_BASE;
                }

//***************** COMPARA CON IL DATABASE INTERVENTI *********
                if (cursor_INTER.moveToFirst()) {

                    // The whole service cursor is rescanned from the start for every base row.
                    // When several records match, rischio, Max_Km_INTER and Categoria_Ok come from
                    // the last match in cursor order, while Eseguito keeps the highest km of all
                    // matches.
                    do {
                        Targa_INTER = cursor_INTER.getString(0);
                        Categoria_INTER = cursor_INTER.getString(1);
                        Intervento_INTER = cursor_INTER.getString(2);
                        // Column 5 holds a date in dd/mm/yyyy form, or the literal placeholder
                        // that Calcola_Scadenze treats as today.
                        Data_Inter= cursor_INTER.getString(5);

                        if (Intervento_BASE.compareTo(Intervento_INTER) == 0 && Targa_Attiva.compareTo(Targa_INTER) == 0 &&
                                Categoria_BASE.compareTo(Categoria_INTER) == 0) {

                            Km_interventi_INTER = cursor_INTER.getInt(3);
                            Km_programmato_INTER = cursor_INTER.getInt(4);

                            intervento_trovato = true;

                            Traduci_intervento = Traduzione(Intervento_BASE);
                            DaEseguire_a_Km = Km_interventi_INTER + Km_programmato_INTER;

                            if (Eseguito < Km_interventi_INTER)
                                Eseguito = Km_interventi_INTER;   //  conrolla l'ultimo intervento

                            Intervento_OK = Intervento_INTER;
                            Categoria_Ok = Categoria_BASE;

                            // Example: an odometer of 25,000, a latest service at 18,000 and a
                            // programmed interval of 10,000 give Utilizzati 7,000. The km formula
                            // then gives rischio (100/10,000) x 7,000 = 70, which the thresholds
                            // below show in navy with the green light.
                            Utilizzati = Km_suContaKm - Eseguito;  // Km_utilizzati con l'intervento
                            Max_Km_INTER = Km_programmato_INTER;

                            // The deadline categories, "Scadenza" and the numbered "Scadenza1" to
                            // "Scadenza6", use the date-based risk; every other category uses the
                            // km formula.
                            if (Categoria_Ok.startsWith("Scadenza")) {
                                // Calcola_Scadenze reads the current cursor_INTER row directly, so
                                // it must be called while the cursor still points at the matching
                                // record.
                                Calcola_Scadenze();
                                rischio = rischio_data;

                            } else
                                rischio = (100.0 / Max_Km_INTER) * (Utilizzati);
                        }

                    } while (cursor_INTER.moveToNext());
                }


//******  SCRIVE RISULTATI ANALISI NON TROVATO********************************
                if (intervento_trovato == false && Targa_Attiva.compareTo(Targa_Base) == 0) {

                    // With no service record, usage is the whole odometer reading over the
                    // reference interval, as if counted from zero km. Example: 3,000 km on a 6,000
                    // km interval gives 50%. The colour and icon set here are replaced by the
                    // threshold block below.
                    rischio = (100.0 / Km_Intervento_vuoto) * Km_suContaKm;
                    DecimalFormat fmt = new DecimalFormat("#,###,###");
                    String str1 = fmt.format(rischio);
                    // The #,###,### pattern has no decimal digits, so the percentage is shown
                    // rounded to a whole number, with grouping separators.
                    uso_perc=getString(R.string.uso) + "=" +fmt.format(rischio) + "%";
                    desc = nessuna_manutenzione  + str1 + "%";

                    colore_rischio = Color.GREEN;
                    semaforo = R.mipmap.attenzione_giallo;
                }


//******  SCRIVE RISULTATI ANALISI TROVATO********
                else if (intervento_trovato == true && Targa_Attiva.compareTo(Targa_Base) == 0) {

                    DecimalFormat fmt = new DecimalFormat("#,###,###");
                    // For km-based categories the description shows the km used since the latest
                    // matching service, not the percentage.
                    String str2 = fmt.format(Utilizzati);
                    uso_perc=getString(R.string.uso) +"=" + fmt.format(rischio) + "%";


                    // mesi_di_scadenza is set by Calcola_Scadenze, which runs for these same
                    // categories. This text replaces the one built there.
                    if (Categoria_Ok.compareTo("Scadenza") == 0 || Categoria_Ok.compareTo("Scadenza1") == 0 ||
                            Categoria_Ok.compareTo("Scadenza2") == 0 || Categoria_Ok.compareTo("Scadenza3") == 0 ||
                            Categoria_Ok.compareTo("Scadenza4") == 0 || Categoria_Ok.compareTo("Scadenza5") == 0 ||
                            Categoria_Ok.compareTo("Scadenza6") == 0) {

                        desc ="( " +mesi_di_scadenza+ " )" + getString(R.string.Mesi_alla_scadenza);

                    } else {
                        desc = Km_percorsi  + str2;
                    }
                }

                // Bands: below 80 is navy with the green light; from 80 up to below 95 is orange
                // with the yellow warning; 95 and above is red with the stop icon.
                if (rischio < 80) {
                    colore_rischio = getResources().getColor(R.color.blu_navy);
                    semaforo = R.mipmap.semaforo_verde;
                } else if (rischio < 95) {
                    colore_rischio = getResources().getColor(R.color.arancione);
                    semaforo = R.mipmap.attenzione_giallo;
                } else if (rischio >= 95) {
                    colore_rischio = getResources().getColor(R.color.rosso);
                    semaforo = R.mipmap.attenzione_stop;
                }

//******************  SCRIVE LE VOCI DA VISUALIZZARE  ********
                Traduci_intervento=Traduzione(Intervento_BASE);
                // The translated name is recomputed here for every row, so rows without a matching
                // service also get a localised title. Immagine picks the icon from the base
                // category.
                imageId = Immagine(Categoria_BASE);

                if (Targa_Base.compareTo(Targa_Attiva) == 0 ) {
                    // rischio is truncated to int when stored, so 94.9 is saved as 94. The colour
                    // and icon were already chosen from the unrounded value.
                    dbTemp_helper.ScriviDatiTemp(Targa_Attiva, imageId, Traduci_intervento, desc,
                            Categoria_BASE, (int) rischio, colore_rischio, semaforo,
                            uso_perc, sqLiteTempHelper);
                       }
            } while (cursor_BASE.moveToNext());
        }
/// chiusura dei databases
                cursorUtente.close();
                // Cursors and helpers are closed before Ordina_temporaneo, which opens its own
                // helper to read back the rows written above.
                cursor_BASE.close();
                cursor_INTER.close();
                datiBaseHelper.close();
                dati_interventiHelper.close();
                dbUtenteHelper.close();
                dbTemp_helper.close();
        Ordina_temporaneo();
//************* FINE CARICAMENTO E ORDINAMENTO DATI TEMPORANEI
        listView = (ListView) findViewById(R.id.List_Situazione);
      // The adapter receives rowItems after Ordina_temporaneo has filled it, so the list shows the
      // rows read back from the temporary database.
      final  A_2_2_1_adattaListViewAdapter adapter = new A_2_2_1_adattaListViewAdapter(this,R.layout.list_item, rowItems );
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        Button butto_uscita_situazione = (Button) findViewById(R.id.butto_uscita_situazione);
        Typeface Brandon_light = Typeface.createFromAsset(getAssets(), "brandon_light.ttf");
        butto_uscita_situazione.setTypeface(Brandon_light);
        butto_uscita_situazione.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Clearing the static lists here keeps a later opening from starting with stale
                // titles and categories.
                rowItems.clear();
                title.clear();
                tipo.clear();
                finish();
                onStop();
            }
        });

        // The info text and the list share the screen. The help menu shows the text over a hidden
        // list, and tapping the text brings the list back.
        testo_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                testo_info.setVisibility(View.INVISIBLE);
                listView.setVisibility(View.VISIBLE);
            }
        });


    }

    /**
     * Depends on data_aggiornata, set by updateDisplay, and on cursor_INTER positioned at the
     * matching record. Both dates are split on / into day, month and year, and the day parts do
     * not enter the result.
     */
    private void Calcola_Scadenze() {


        Data_Inter = cursor_INTER.getString(5);
        String[] separated_2 = data_aggiornata.split("/");
        int Giorno_inizio = Integer.parseInt(separated_2[0]);
        int Mese_inizio = Integer.parseInt(separated_2[1]);
        int Anno_inizio = Integer.parseInt(separated_2[2]);

        // The literal placeholder means no date was entered. Replacing it with today's date gives
        // 0 months, which the checks below mark as expired with rischio 100.
        if (Data_Inter.compareTo("dd/mm/yyyy") == 0)  // controllo che se non è stata inserita
            Data_Inter = data_aggiornata;  // uguale alla data attuale, fa scattare messaggio scadenza

        String[] separated_3 = Data_Inter.split("/");
        int Giorno_fine = Integer.parseInt(separated_3[0]);
        int Mese_fine = Integer.parseInt(separated_3[1]);
        int Anno_fine = Integer.parseInt(separated_3[2]);

        rischio_data = 0; // situazione non scaduta
        // Counts whole months from the current month to the stored month, ignoring days: 12 -
        // start month + end month + 12 x (end year - start year - 1). Example: current month 3 and
        // stored month 9 of the same year give 12 - 3 + 9 - 12 = 6.
        mesi_di_scadenza = 12 - Mese_inizio + (Mese_fine + (Anno_fine - (Anno_inizio + 1)) * 12);

        int scadenza = 12;  // scadenza fissa a 12 mesi
        if (mesi_di_scadenza >= 0) {
            // On the fixed 12-month scale, 6 months left gives (100/12) x 6 = 50. More than 12
            // months left gives a negative value, which falls in the lowest colour band.
            rischio_data = (100.0 / (12)) * (scadenza - mesi_di_scadenza);
            desc = "( "+mesi_di_scadenza+" ) Mesi alla scadenza" ;
        }

//***** controllo di SCADUTO *****
        if (mesi_di_scadenza <= 0) {
            // When mesi_di_scadenza is exactly 0, both branches run and this one wins, giving 100
            // and the expired text. Past the deadline the value exceeds 100; for example, 2 months
            // late gives 14 x 100/12 ≈ 116.7.
            rischio_data = (scadenza - mesi_di_scadenza) * (100.0 / (12));
            desc = "( "+mesi_di_scadenza+" ) Scaduto";

        }

    }

    /**
     * Reads the temporary rows back for display through the helper's ordina_temporaneo query, so
     * the list follows that query's row order. Each row adds one entry to title, tipo and rowItems
     * at the same time, which keeps the three aligned for onItemClick.
     */
    private void Ordina_temporaneo() {

//***************** CARICA LE VOCI DATABASE TEMPORANEO **********

        dbTemp_helper = new DbTemp_Helper(getApplicationContext());
        sqLiteTempHelper = dbTemp_helper.getReadableDatabase();
        cursor_Temp = dbTemp_helper.ordina_temporaneo(sqLiteTempHelper);
        if (cursor_Temp.moveToFirst()) {
            do {

                String mio_officina = cursor_Temp.getString(0);
                Traduci_intervento = cursor_Temp.getString(1);
                String desc_0 = cursor_Temp.getString(2);
                Categoria_BASE = cursor_Temp.getString(3);
                // Column 4 holds the truncated int percentage saved by ScriviDatiTemp; colour,
                // icon and image come back as stored resource values.
                rischio = cursor_Temp.getInt(4);
                colore_rischio = cursor_Temp.getInt(5);
                semaforo = cursor_Temp.getInt(6);
                imageId = cursor_Temp.getInt(7);
                uso_perc = String.valueOf(cursor_Temp.getInt(8));

                DecimalFormat fmt = new DecimalFormat("#,###,###");
                // This replaces the column 8 value just read. The text is rebuilt from the stored
                // int rischio, so it can be one lower than the rounded text built in onCreate; for
                // example, 94.6 shows as 94 here.
                uso_perc=getString(R.string.uso) +"=" + fmt.format(rischio) + " %";

                title.add(Traduci_intervento);
                tipo.add(Categoria_BASE);

                A_2_2_2_RowItem item = new A_2_2_2_RowItem(imageId, Traduci_intervento, desc_0, Categoria_BASE, (int) rischio,
                        colore_rischio, semaforo, uso_perc);
                rowItems.add(item);

            } while (cursor_Temp.moveToNext());
            // Closing and deletion run only inside this branch, that is, when the query returned
            // at least one row.
            cursor_Temp.close();

//***********  CANCELLAZIONE database dati temporaeni
        dbTemp_helper.close();
        dbTemp_helper = new DbTemp_Helper(getApplicationContext());
        sqLiteTempHelper = dbTemp_helper.getReadableDatabase();
        // Removes this plate's temporary rows once they are in rowItems, so the next opening
        // starts from only the rows it writes itself.
        dbTemp_helper.cancella_db(Targa_Attiva,sqLiteTempHelper);
        }
    }

    /**
     * Formats mGiorno, mMese and mAnno as dd/mm/yyyy with leading zeros, the form Calcola_Scadenze
     * splits on /.
     */
    private void updateDisplay() {

        // inizializza la data:
        if (mGiorno < 10) {
            Giorno = "0" + String.valueOf(mGiorno);
        } else {
            Giorno = String.valueOf(mGiorno);
        }
        // Calendar.MONTH is zero-based, hence the +1: index 0 becomes 01 and index 11 becomes 12.
        if (mMese + 1 < 10) {
            Mese = "0" + String.valueOf(mMese + 1);
        } else {
            Mese = String.valueOf(mMese + 1);
        }
        data_aggiornata = Giorno + "/" + Mese + "/" + mAnno;
    }



    /**
     * Hides the list and the exit button before the next screen starts; vedi_dati_db then also
     * finishes this activity.
     */
    private void vedi_dati(String string1, String string2) {

        ListView lista = (ListView) findViewById(R.id.List_Situazione);
        lista.setVisibility(View.INVISIBLE);
        Button uscita = (Button) findViewById(R.id.butto_uscita_situazione);
        uscita.setVisibility(View.INVISIBLE);

        vedi_dati_db(string1, string2);

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int position,long id) {

        // position indexes the static title and tipo lists. These must hold exactly the rows of
        // rowItems, in the same order; onCreate clears them.
        voce_Tipo = (String) tipo.get(position);
        voce_Title = (String) title.get(position);
        vedi_dati(voce_Title, voce_Tipo);

    }

    /**
     * Passes the clicked service title and its category, with the odometer km and the plate, to
     * A_2_3_Lista_Interventi. It then finishes, which removes this screen from the back stack.
     */
    private void vedi_dati_db(String user, String categ) {   //(Click)

        Intent intento = new Intent(getApplicationContext(), A_2_3_Lista_Interventi.class);
        intento.putExtra("user", user);
        intento.putExtra("categ", categ);
        intento.putExtra("Km", Km_suContaKm);
        intento.putExtra("Targa_Attiva", Targa_Attiva);
        startActivity(intento);
        finish();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_info, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Help shows the instructions in the info text and hides the list until the text is
        // tapped.
        if (id == R.id.help) {
            testo_info.setTypeface(Font_Testi);
            testo_info.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
            testo_info.setTextSize(16);
            testo_info.setText(getString(R.string.Istruzioni_Situazione));
        }


        return super.onOptionsItemSelected(item);
    }


    /**
     * Reached from the exit button and from vedi_dati_db as well. It sets the static icon fields
     * to null so they do not carry a value into a later opening.
     */
    @Override
    public void finish() {
        super.finish();
        imageId = null;
        imageTipo = null;
    }


    /**
     * Maps the Italian service names stored in the base data to localised string resources. A name
     * with no entry here is returned unchanged. For example, Registrazione catena is shown with
     * the Regolazione_catena text.
     */
    private String Traduzione(String intervento_BASE) {
        String Traduci_intervento = "";
        if ((intervento_BASE.compareTo("Registrazione catena")) == 0) {
            Traduci_intervento = getString(R.string.Regolazione_catena);
        }
        if ((intervento_BASE.compareTo("Manutenz. cardano")) == 0) {
            Traduci_intervento = getString(R.string.Manutenz_cardano);
        }
        //******************************* OLIO / FILTRI *************
        if ((intervento_BASE.compareTo("Olio motore")) == 0) {
            Traduci_intervento = getString(R.string.Olio_motore);
        }
        if ((intervento_BASE.compareTo("Filtro olio")) == 0) {
            Traduci_intervento = getString(R.string.Filtro_olio);
        }
        if ((intervento_BASE.compareTo("Filtro aria")) == 0) {
            Traduci_intervento = getString(R.string.Filtro_aria);
        }
        if ((intervento_BASE.compareTo("Olio alla catena")) == 0) {
            Traduci_intervento = getString(R.string.Olio_alla_catena);
        }

        //***************FFRRENI *********
        if ((intervento_BASE.compareTo("Freni Anteriori")) == 0) {
            Traduci_intervento = getString(R.string.Freni_Anteriori);
        }
        if ((intervento_BASE.compareTo("Freni Posteriori")) == 0) {
            Traduci_intervento = getString(R.string.Freni_Posteriori);
        }
        if ((intervento_BASE.compareTo("Freni Olio")) == 0) {
            Traduci_intervento = getString(R.string.Freni_Olio);
        }
        if ((intervento_BASE.compareTo("Catena")) == 0) {
            Traduci_intervento = getString(R.string.Catena);
        }
        if ((intervento_BASE.compareTo("Corona")) == 0) {
            Traduci_intervento = getString(R.string.Corona);
        }
        if ((intervento_BASE.compareTo("Pignone")) == 0) {
            Traduci_intervento = getString(R.string.Pignone);
        }
        if ((intervento_BASE.compareTo("Cinghia")) == 0) {
            Traduci_intervento = getString(R.string.Cinghia);
        }
        if ((intervento_BASE.compareTo("Frizione")) == 0) {
            Traduci_intervento = getString(R.string.Frizione);
        }
        //***************** PNEUMATICI
        if ((intervento_BASE.compareTo("Gomma Anteriore")) == 0) {
            Traduci_intervento = getString(R.string.Gomma_Anteriore);
        }
        if ((intervento_BASE.compareTo("Gomma Posteriore")) == 0) {
            Traduci_intervento = getString(R.string.Gomma_Posteriore);
        }

        //******************** MOTORE  ************************************
        if ((intervento_BASE.compareTo("Candele")) == 0) {
            Traduci_intervento = getString(R.string.Candele);
        }
        if ((intervento_BASE.compareTo("Frizione")) == 0) {
            Traduci_intervento = getString(R.string.Frizione);
        }
        if ((intervento_BASE.compareTo("Liquido raffreddamento")) == 0) {
            Traduci_intervento = getString(R.string.Liquido_raffreddamento);
        }
        /** FINE TRADUZIONI  ***/
        if (Traduci_intervento!="") return Traduci_intervento;
        else
         return intervento_BASE;
    }

    /**
     * Picks the category icon by assigning the static imageId, so a category not listed here, such
     * as a numbered Scadenza1, returns the previous row's icon. For TRASMISSIONE the icon depends
     * on Tipo_Moto, which comes from the user database or, failing that, from the intent.
     */
    private Integer Immagine(String categ_intervento) {
        // *********** SETTAGGI immagine ***************************


        if ((categ_intervento.compareTo("OLIO_e_FILTRI")) == 0) {
            imageId = R.mipmap.olio_filtro;
        }
        if ((categ_intervento.compareTo("FRENI")) == 0) {
            imageId = R.mipmap.freni;
        }
        if ((categ_intervento.compareTo("PNEUMATICI")) == 0) {
            imageId = R.mipmap.gomme;
        }
        if ((categ_intervento.compareTo("MOTORE")) == 0) {
            imageId = R.mipmap.motore;
        }
            // Each of these TRASMISSIONE tests needs a different Tipo_Moto value, so at most one
            // matches. An unlisted vehicle type keeps the previous icon.
            if ((categ_intervento.compareTo("TRASMISSIONE")) == 0 && Tipo_Moto.compareTo("M_Catena")==0) {
                imageId = R.mipmap.catena;
            }

            if ((categ_intervento.compareTo("TRASMISSIONE")) == 0 && Tipo_Moto.compareTo("M_Cinghia")==0) {
                imageId = R.mipmap.ic_cinghia_scooter;
            }
            if ((categ_intervento.compareTo("TRASMISSIONE")) == 0 && Tipo_Moto.compareTo("SCOOTER")==0) {
                imageId = R.mipmap.ic_cinghia_scooter;
            }
            if ((categ_intervento.compareTo("TRASMISSIONE")) == 0 && Tipo_Moto.compareTo("M_Cardano")==0) {
                imageId = R.mipmap.olio_cardano;
            }
            if ((categ_intervento.compareTo("TRASMISSIONE")) == 0 && Tipo_Moto.compareTo("Auto")==0) {
                imageId = R.mipmap.ic_auto;
            }



        if ((categ_intervento.compareTo("MyOfficina")) == 0) {
            imageId = R.mipmap.my_officina;
        }
        if ((categ_intervento.compareTo("Scadenza")) == 0) {
            imageId = R.mipmap.calendario;
        }

        return imageId;
    }
}
