/*
 * Shows one stored vehicle on the home screen: owner, vehicle name, model, plate, year, mileage
 * and photo, all read from the user database. From here the user can go to the maintenance, fuel,
 * registration, photo-capture and global-summary screens. onCreate wires the views, counts stored
 * vehicles with Verifica_Utente, and then either redraws the page through onRestart
 * (inizia_pagina, then ripristina_pagina) or, with no vehicles and no successful import, opens
 * registration. Targa_Attiva is the shared selection: it comes from the intent, a tap in the plate
 * list, or the first user row, and most navigation passes it on. The options menu switches
 * language, deletes a vehicle in two steps, and copies the three database files between the app's
 * databases folder and the public Documents folder, using the prefixes "0_" and "2_".
 */
package com.myapp.ugo.agendamoto2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

public class A_1_1_MainActivity extends AppCompatActivity {

    /**
     * Mileage of the last user row read by inizia_pagina or Verifica_Utente; it is shown with
     * thousands grouping and passed to the maintenance and fuel screens.
     */
    private int Km_Utente;
    /**
     * Tipo_Moto holds the type code stored with the vehicle; the shown code recognises exactly
     * M_Catena, M_Cinghia, M_Cardano, SCOOTER and Auto.
     */
    private String Moto,  Tipo_Moto;

    /**
     * These per-row fields are overwritten on every cursor step. After inizia_pagina they describe
     * the active plate, because that loop stops at the match; after Verifica_Utente they describe
     * the last row of the table.
     */
    private String Targa;
    private String Anno;
    private String Modello;
    private String Utente;
    private int Num_Utente;
    /**
     * Set in Verifica_Utente: true when the first row has a non-null owner name, false as soon as
     * any row has a null name.
     */
    private boolean Utente_esistente;
    private String app_name;
    TextView informazioni, targaView, KM_View, text_nome, text_nome_utente, tocca_foto,targa_text,
            text_nome_modello, text_modello,
            text_moto, text_nome_moto, text_anno, text_anno_moto,testo_avviso,
            txt_carburante, Tocca_sel_Targa;
    Button canc_definitivo,annulla_canc;
    Typeface typeface;
    ListView LvTarghe;
    /**
     * Three parallel lists in which one index is one vehicle (plate, "name model", type code).
     * They are rebuilt together in Verifica_Utente and read together by index in seleziona_moto,
     * so they must stay the same length.
     */
    private ArrayList Elenco_Targhe = new ArrayList();
    private ArrayList Elenco_2 = new ArrayList();
    private ArrayList Elenco_tipo= new ArrayList();
    Context context= this;

    private File path;
    Cursor cursor;
    DbUtenteHelper dbUtenteHelper;
    DbTemp_Helper dbTempHelper;
    DbBaseHelper dbBaseHelper;
    DbInterventiHelper dbInterventiHelper;
    SQLiteDatabase sqLiteUtenteHelper;                                  //DataBase creato.
    SQLiteDatabase sqLiteTempHelper;                                    //DataBase temporaneo.
    SQLiteDatabase sqLiteBaseHelper;
    SQLiteDatabase sqLiteInterventi;
    ImageView foto_moto;
    Toast toast;
    private int statoPermission;
    /**
     * Request code passed with the storage permission request; it is never assigned here, so it
     * keeps the int default of 0.
     */
    private int ID_RICHIESTA_PERMISSION;
    /**
     * Number of user rows as last counted by Verifica_Utente; it is compared with VersionePro
     * before another vehicle may be added.
     */
    private int Numero_Utenti;
    private boolean boo_localizzato;
    ActionBar actionBar;
    private LinearLayout carburante;
    /**
     * Upper bound on the number of vehicles; onCreate sets it to 500.
     */
    private int VersionePro;

    String Istruzioni1;
    String Tag =  "A_1_1_MainAcrivity ";
    private String data_oggi="";
    private String immagine_moto;
    Button b_Uscita;                  //Elementi del layout.
    Button b_manutenzioni;
    Button yes_immagine;
    Button no_immagine;
    RelativeLayout griglia_pulsanti;

    /**
     * Result of the most recent database copy in an import. Each import step clears it before
     * copying and sets it after a successful copy, so after a three-file import it reflects only
     * the last file.
     */
    public boolean verificaDB;

    /**
     * Plate of the vehicle shown on the page; null means that inizia_pagina will adopt the plate
     * of the first user row.
     */
    private String Targa_Attiva;
    private static Integer imageId;

    String Versione;
    private String versionNome;
    Locale locale;
    Typeface Font_Targa,Font_Testi,Font_Km;
    /**
     * Set to true in onCreate and forwarded to the registration, maintenance and deletion screens.
     */
    private boolean Versione_X;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order is setContentView, then lookup of every view, then listeners, then the data
        // checks at the end, because the checks redraw views that must already be bound.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_a_1_1);

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);

        // The package info supplies versionName for the version entry in the options menu.
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo( getPackageName(), 0 );
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The stored permission state is checked again, and requested if needed, before every
        // export.
        statoPermission = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");

        versionNome = packageInfo.versionName;

        actionBar.setSubtitle(getString(R.string.Pagina_Iniziale));

        boo_localizzato =false;
        locale=getResources().getConfiguration().locale;

        Versione_X=true;

        // Versione_X has just been set to true, so this block always runs and sets the vehicle cap
        // to 500.
        if (Versione_X){
            VersionePro = 500;
            Istruzioni1 = "Versione pro \n"+getString(R.string.Istruzioni1);
            Versione = "Pro";
            actionBar.setTitle(getString(R.string.app_name));
            actionBar.setIcon(R.mipmap.agenda_moto2);
        }

        actionBar.setIcon(R.mipmap.agenda_moto2);

        foto_moto=(ImageView)findViewById(R.id.imm_moto);                             //immagine della moto.
        tocca_foto=(TextView)findViewById(R.id.tocca_foto);
        canc_definitivo =(Button) findViewById(R.id.cancella_definitivo);
        canc_definitivo.setVisibility(View.INVISIBLE);
        annulla_canc=(Button)findViewById(R.id.annulla_cancella);
        annulla_canc.setVisibility(View.INVISIBLE);
        testo_avviso=(TextView)findViewById(R.id.testo_cancellazione);
        testo_avviso.setVisibility(View.INVISIBLE);

        Tocca_sel_Targa=(TextView)findViewById(R.id.txtsel_targa);
        Tocca_sel_Targa.setText(getString(R.string.Tocca_per_selezionare_targa));
        LvTarghe=(ListView)findViewById(R.id.sel_targa);                              //listview richiama le diverse targhe.
        LvTarghe.setVisibility(View.INVISIBLE);

        informazioni =(TextView)findViewById(R.id.info);                              //contiene informazioni "informazioni".
        informazioni.setVisibility(View.INVISIBLE);

        targa_text=(TextView)findViewById(R.id.targa_text);
        targa_text.setText(getString(R.string.Targa));

        yes_immagine=(Button)findViewById(R.id.yes_immagine);                         //conferma cambio immagine.
        no_immagine =(Button)findViewById(R.id.no_immagine);
        yes_immagine.setVisibility(View.INVISIBLE);
        no_immagine.setVisibility(View.INVISIBLE);
        griglia_pulsanti =(RelativeLayout) findViewById(R.id.griglia_pulsanti);

        b_Uscita = (Button)findViewById(R.id.button_esci);
        b_manutenzioni=(Button)findViewById(R.id.continua);

        text_nome=(TextView)findViewById(R.id.text_nome);
        text_nome_utente=(TextView)findViewById(R.id.text_nome_utente);
        text_nome_modello=(TextView)findViewById(R.id.text_nome_modello);
        text_modello=(TextView)findViewById(R.id.text_modello);
        text_moto=(TextView)findViewById(R.id.text_moto);
        text_nome_moto=(TextView)findViewById(R.id.text_nome_moto);
        text_anno=(TextView)findViewById(R.id.text_anno);
        text_anno_moto=(TextView)findViewById(R.id.text_anno_moto);
        KM_View=(TextView)findViewById(R.id.Km_View);
        carburante=(LinearLayout) findViewById(R.id.carburante);
        txt_carburante=(TextView)findViewById(R.id.txt_carburante);

        targaView =(TextView)findViewById(R.id.targa);

        Font_Targa=Typeface.createFromAsset(getAssets(),"Baloo-Regular.ttf");
        Font_Km=Typeface.createFromAsset(getAssets(),"Digital.ttf");
        targaView.setBackgroundResource(R.drawable.arancione_targa0);
        targaView.setTypeface(Font_Targa);

            // Today's date from Calendario is sent as the active date to the maintenance and fuel
            // screens.
            Calendario c = new Calendario();
            data_oggi = c.data();

        // The fuel label and its surrounding layout both open the fuel screen for the active
        // plate.
        txt_carburante.setOnClickListener(new View.OnClickListener() {                      //Richiama la pagina del carburante.
            @Override
            public void onClick(View v) {
                vai_carburante();
            }
        });
        carburante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vai_carburante();
            }
        });

        // Tapping the plate opens the plate list, built from the lists filled by the latest
        // Verifica_Utente.
        targaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                informazioni.setVisibility(View.INVISIBLE);
                seleziona_moto();
            }
        });

        // Tapping the photo asks for confirmation first. Hiding the button grid leaves only the
        // yes and no buttons reachable.
        foto_moto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yes_immagine.setVisibility(View.VISIBLE);
                no_immagine.setVisibility(View.VISIBLE);
                griglia_pulsanti.setVisibility(View.INVISIBLE);
                toast = Toast.makeText(getApplicationContext(), getString(R.string.cambia_immagine), Toast.LENGTH_LONG);
                toast.show();
            }
        });
        // Confirming restores the grid, starts the capture screen for the active plate and closes
        // this screen. The page is built again from the database when it is next opened.
        yes_immagine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {                               //Richiama la fotocamera dal telefono per scattare immagine.

                griglia_pulsanti.setVisibility(View.VISIBLE);
                yes_immagine.setVisibility(View.INVISIBLE);
                no_immagine.setVisibility(View.INVISIBLE);
                vai_intent_cattura_foto(Targa_Attiva);
                finish();
            }
        });
        no_immagine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                griglia_pulsanti.setVisibility(View.VISIBLE);
                yes_immagine.setVisibility(View.INVISIBLE);
                no_immagine.setVisibility(View.INVISIBLE);
            }
        });

        Font_Testi=Typeface.createFromAsset(getAssets(),"brandon_light.ttf");
        txt_carburante.setTypeface(Font_Testi);
        b_manutenzioni.setTypeface(Font_Testi);
        b_manutenzioni.setText(getString(R.string.Manutenzioni));
        // Opening maintenance forwards the vehicle's data; M_Principale also finishes this
        // activity.
        b_manutenzioni.setOnClickListener(new View.OnClickListener() {
            @Override                                                                   //Richiama la pagina successiva.
            public void onClick(View v) {
                M_Principale();                  //Appare il menù principale.
                finish();
            }
        });

        b_Uscita.setText(getString(R.string.Uscita));
        b_Uscita.setTypeface(Font_Testi);
        // finishAffinity closes this task's activities, and System.exit then ends the whole
        // process.
        b_Uscita.setOnClickListener(new View.OnClickListener() {
            @Override                                                                       //Chiude l'applicazione.
            public void onClick(View v) {
                finishAffinity();
                System.exit(0);
            }
        });

        // Cancelling a deletion reloads the active vehicle and puts the buttons back to their
        // normal state, which undoes the state set by Gestisci_pulsanti.
        annulla_canc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRestart();

                ripristina_pagina();
            }
        });

        // Confirmed deletion removes the active plate's data from the interventions, base-data and
        // user databases, in that order, and then clears the selection.
        canc_definitivo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                informazioni.setVisibility(View.INVISIBLE);
                annulla_canc.setVisibility(View.INVISIBLE);
                Cancella_Dati_Interventi( Targa_Attiva);
                Cancella_Dati_Base( Targa_Attiva);
                Cancella_Dati_Utente(Targa_Attiva);

                Targa_Attiva = null;

                // The counter is reset before recounting because Verifica_Utente resets it only
                // when at least one row exists. With an empty table the call leaves this 0 in
                // place and the code goes to registration.
                Numero_Utenti = 0;

                Verifica_Utente(Numero_Utenti);

                canc_definitivo.setVisibility(View.INVISIBLE);
                testo_avviso.setVisibility(View.INVISIBLE);
                // When vehicles remain, onRestart runs with Targa_Attiva null, so inizia_pagina
                // selects the first remaining row's plate.
                if(Numero_Utenti>=1)
                    {
                    onRestart();
                    }
                    else
                    {
                    vaiRegistra();
                }
            }
        });

        // An intent with no extras yields a null Bundle, so b.getString throws and the catch
        // recounts and redraws. This is the path taken when configura_lingua restarts the
        // activity.
        Bundle b = getIntent().getExtras();
        try {
            Targa_Attiva = b.getString("Targa_Attiva");

            // Without a plate in the intent, the vehicles are counted so the redraw below has a
            // list to work with.
            if (Targa_Attiva == null) {
                Verifica_Utente(Numero_Utenti);
            }

            if (Numero_Utenti > 0)
            {
                onRestart();
                ripristina_pagina();
            }

        } catch (Exception e) {
           Numero_Utenti = Verifica_Utente(Numero_Utenti);
           onRestart();
        }

        // This count runs on every path and decides the final branch. With vehicles, the page is
        // drawn. With none, the "0_" files in Documents are imported, and the page is drawn only
        // if the last copy succeeded; otherwise registration opens.
        Numero_Utenti = Verifica_Utente(Numero_Utenti);

        if (Numero_Utenti > 0) {                                      //Se presente utente...
            onRestart();

            ripristina_pagina();
        } else {
            verifica_AgendaMotoBase();
            if(verificaDB){
                onRestart();

                ripristina_pagina();
            }else {
                vaiRegistra();
            }
        }
    }

    /**
     * Matches the locale string exactly, language and country, for example "it_IT", against the
     * supported set. A match, or one of the listed English, Spanish-US or French variants, sets
     * boo_localizzato. Anything else forces English on the base context's resources. For example,
     * "de_AT" matches nothing and falls through to English.
     */
    private void Verifica_linguaggio(Locale lingua){

        // Locale.toString joins language and country with an underscore, so this compares as
        // "en_EN".
        String inglese = String.valueOf( new Locale("en", "EN"));                       //Eng.
        String fran1 = String.valueOf( new Locale("fr", "FR") );                          //FRANCIA.
        String fran_be = String.valueOf( new Locale("fr", "BE") );                        //FRANCIA (BELGIO).
        String fran_ch = String.valueOf( new Locale("fr", "CH") );                        //FRANCIA (SVIZZERA).
        String itali = String.valueOf( new Locale("it", "IT"));
        String grecia = String.valueOf (new Locale("el", "GR"));                         //GRECIA (GR).
        String espan1 = String.valueOf( new Locale("es", "ES"));                        //SPAGNA (SPAN).
        String espan2 = String.valueOf( new Locale("es", "US"));                        //Spagna (SPAN US).
        String Porto1 = String.valueOf( new Locale("pt", "BR") );                       //PORTOGALLO BRASILE (PR-BR).
        String Porto2 = String.valueOf( new Locale("pt", "PT")  );                      //PORTOGALLO (PT).
        String Polaccia = String.valueOf( new Locale("pl", "PL") );                     //POLACCA (POL).
        String Tedesco = String.valueOf( new Locale("de", "DE") ) ;                     //TEDESCO (TED).
        String rumena = String.valueOf( new Locale("ro", "RO"));                        //Rumena (RU).
        String russa = String.valueOf( new Locale("ru", "RU"));                         //Russa (RUS).
        String tuco = String.valueOf( new Locale("tr", "TR"));                          //Turca (TUC).
        String eng1 = String.valueOf( new Locale("en", "AU"));                          //Eng AUSTRALIA.
        String eng2 = String.valueOf( new Locale("en", "US"));                          //Eng USA.
        String eng5 = String.valueOf( new Locale("en", "IE"));                          //Eng Ireland.
        String eng3 = String.valueOf( new Locale("en", "NZ"));                          //Eng NEW ZEALAND.
        String eng4 = String.valueOf( new Locale("en", "ZA"));                          //Eng SOUTHAFRICA.

        String loca = String.valueOf(lingua);
        Log.d("Locale trovato  ",loca);

        if (loca.compareTo(itali) != 0 && loca.compareTo(fran1) != 0 && loca.compareTo(grecia) != 0 &&
                loca.compareTo(espan1) != 0 && loca.compareTo(Porto2) != 0 && loca.compareTo(Porto1) != 0 &&
                loca.compareTo(Polaccia) != 0 && loca.compareTo(Tedesco) != 0 && loca.compareTo(rumena) != 0 &&
                loca.compareTo(russa) != 0 && loca.compareTo(tuco) != 0 && loca.compareTo(inglese) != 0) {

            if ((loca.compareTo(eng1) == 0) || (loca.compareTo(eng2) == 0) || (loca.compareTo(eng3) == 0) ||
                    (loca.compareTo(eng4) == 0) || (loca.compareTo(eng5) == 0))
            {
                boo_localizzato =true;
                lingua = new Locale("en", "GB");
            }
            if (loca.compareTo(espan2) == 0)
            {
                boo_localizzato =true;
                lingua = new Locale("es", "ES");
            }
            if ((loca.compareTo(fran_be) == 0) || (loca.compareTo(fran_ch) == 0)) {
                boo_localizzato =true;
                lingua = new Locale("fr", "FR");
            }
            if (!boo_localizzato) {                                     //lingua non gestita: inglese.
                Locale nuova = new Locale("en", "EN");
                Locale.setDefault(nuova);
                Configuration config = new Configuration();
                config.locale=nuova;
                getBaseContext().getResources().updateConfiguration(config,
                        getBaseContext().getResources().getDisplayMetrics());
                Log.e("Locale nuovo  ",String.valueOf(nuova));
            }
            Log.d("Locale boo  ",String.valueOf(boo_localizzato));
        } else {
            boo_localizzato =true;
            Log.d("Locale trovato  ",loca);
        }
    }


    private boolean esiste_DB_agendaMoto2() {
        File exportDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOCUMENTS) + "/");
        File file = new File("DB_Utente.db");
        File exportFile = new File(exportDir + "/2_" + file);
        File file_1 = new File(exportFile + "/");
        return file_1.exists();
    }

    /**
     * The same check for the "0_" copy of the user database; the result decides whether the first
     * import menu entry is visible.
     */
    private boolean esiste_DB_agendaMoto0() {
        File exportDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOCUMENTS) + "/");
        File file = new File("DB_Utente.db");

        File exportFile = new File(exportDir + "/0_" + file);
        File file_1 = new File(exportFile + "/");

        return file_1.exists();
    }

    /**
     * Runs the "0_" import only when the databases folder of the package com.myapp.ugo.agendamoto
     * exists. The files themselves are read from Documents, not from that folder. The three files
     * are copied in this order, so verificaDB ends with the outcome for DB_Interventi.db.
     */
    private void verifica_AgendaMotoBase() {

        String inFileName;
        String outFileName_1 = Environment.getDataDirectory() + "/data/com.myapp.ugo.agendamoto/" +
                "databases/";

            path = new File(outFileName_1 + "/");
            if (path.exists()) {

                verificaDB = false;
                inFileName = "DB_Utente.db";
                importDB_AG_Moto0(inFileName);

                verificaDB = false;
                inFileName = "DatiBase.db";
                importDB_AG_Moto0(inFileName);

                verificaDB = false;
                inFileName = "DB_Interventi.db";
                importDB_AG_Moto0(inFileName);
            }
    }

    /**
     * Overwrites this app's database file with Documents/0_<name>, byte for byte. FileOutputStream
     * truncates the target, and transferFrom copies src.size() bytes from offset 0. If the
     * databases folder is not writable, nothing is copied and verificaDB keeps the false set by
     * the caller. A missing source file throws; the exception is logged and shown as a toast, and
     * verificaDB is set to false.
     */
    private void importDB_AG_Moto0(String inFileName) {

        try {
            File exportDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOCUMENTS) + "/");
            String outFileName_1 = Environment.getDataDirectory() + "/data/com.myapp.ugo.agendamoto2/" +
                    "databases/";

            File file = new File(outFileName_1 + "/");
            if (file.canWrite()) {
                File file_1 = new File(exportDir, "0_" + inFileName);

                File outFile = new File(outFileName_1, inFileName);

                try (FileChannel src = new FileInputStream(file_1).getChannel();
                     FileChannel dst = new FileOutputStream(outFile).getChannel()) {
                    dst.transferFrom(src, 0, src.size());
                }
                verificaDB = true;
            }
        } catch (Exception e) {
            Log.e("Errore:", e.toString());
            Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_SHORT).show();
            verificaDB = false;
        }
    }

    /**
     * The plate sent to Cattura_Foto under the key "targa" is read from the field Targa_Attiva.
     */
    private void vai_intent_cattura_foto(String targa) {

        Intent imm = new Intent(getApplicationContext(), Cattura_Foto.class);
        imm.putExtra("targa", Targa_Attiva);
        startActivity(imm);
    }

    /**
     * Called directly as a redraw routine throughout this class, as well as by the system. It
     * resets the action bar texts, reloads the active vehicle from the database and restores the
     * normal button layout.
     */
    @Override
    public void onRestart() {

        super.onRestart();
        actionBar.setTitle(getString(R.string.app_name));
        actionBar.setSubtitle(getString(R.string.Pagina_Iniziale));

        inizia_pagina();
        ripristina_pagina();
    }

    /**
     * Normal page state: navigation, fuel and photo are visible, while the delete confirmation,
     * plate list and info text are hidden.
     */
    private void ripristina_pagina() {

        carburante.setVisibility(View.VISIBLE);
        b_manutenzioni.setVisibility(View.VISIBLE);
        b_manutenzioni.setText(getString(R.string.Manutenzioni));

        b_Uscita.setVisibility(View.VISIBLE);
        b_Uscita.setText(getString(R.string.Uscita));
         Tocca_sel_Targa.setText(getString(R.string.Tocca_per_selezionare_targa));

        canc_definitivo.setVisibility(View.INVISIBLE);
        annulla_canc.setVisibility(View.INVISIBLE);
        testo_avviso.setVisibility(View.INVISIBLE);
        LvTarghe.setVisibility(View.INVISIBLE);
        informazioni.setVisibility(View.INVISIBLE);
        foto_moto.setVisibility(View.VISIBLE);
        targa_text.setText(getString(R.string.Targa));
        targa_text.setTypeface(Font_Targa);
    }

    /**
     * Delete-confirmation state, the reverse of ripristina_pagina. Navigation and photo are
     * hidden, and the confirm and cancel buttons appear with a warning built from two strings
     * around the active plate.
     */
    private void Gestisci_pulsanti() {

        carburante.setVisibility(View.INVISIBLE);
        b_manutenzioni.setVisibility(View.INVISIBLE);
        b_Uscita.setVisibility(View.INVISIBLE);
        foto_moto.setVisibility(View.INVISIBLE);

        canc_definitivo.setVisibility(View.VISIBLE);
        annulla_canc.setVisibility(View.VISIBLE);
        testo_avviso.setVisibility(View.VISIBLE);
        testo_avviso.setTextSize(14);
        testo_avviso.setText(getResources().getString(R.string.avviso_cancellazione1)+ Targa_Attiva+
                getString(R.string.avviso_cancellazione2));
    }

    /**
     * Reads every user row. Columns 0 to 8 are read as number, owner, name, model, plate, year,
     * km, type and image path. The loop stops at the row whose plate equals Targa_Attiva and fills
     * the page from it. If no row matches, the views keep their earlier contents.
     */
    private void inizia_pagina() {
        dbUtenteHelper = new DbUtenteHelper(getApplicationContext());
        sqLiteUtenteHelper = dbUtenteHelper.getReadableDatabase();
        cursor = dbUtenteHelper.Dati_UtenteQuery(sqLiteUtenteHelper);

        if (cursor.moveToFirst())
        {
            // The photo is hidden while loading; ripristina_pagina, which onRestart runs next,
            // makes it visible again.
            foto_moto.setVisibility(View.INVISIBLE);

            do {
                immagine_moto = null;
                Num_Utente = cursor.getInt(0);
                Utente = cursor.getString(1);
                Moto = cursor.getString(2);
                Modello = cursor.getString(3);
                Targa = cursor.getString(4);
                Anno = cursor.getString(5);
                Km_Utente = cursor.getInt(6);
                Tipo_Moto = cursor.getString(7);

                // With no selection yet, the first row's plate becomes the active one and
                // therefore matches at once.
                if(Targa_Attiva==null)
                {
                    Targa_Attiva=Targa;
                }

                if (Targa_Attiva.compareTo(Targa) == 0)
                {
                    immagine_moto=cursor.getString(8);

                    text_nome.setText(getString(R.string.Nome));
                    text_nome_utente.setText(Utente);
                    text_moto.setText(getString(R.string.Moto));
                    text_nome_moto.setText(Moto);
                    text_modello.setText(getString(R.string.Modello));
                    text_nome_modello.setText(Modello);
                    text_anno.setText(getString(R.string.Anno));
                    text_anno_moto.setText(Anno);
                    targaView.setText(Targa);

                    // Groups digits by thousands with the current locale's separator; for example,
                    // 12345 km shows as "12,345" under English and "12.345" under Italian.
                    DecimalFormat formatter = new DecimalFormat("#,###,###");
                    String km_formattati = formatter.format(Km_Utente);
                    KM_View.setTypeface(Font_Km);
                    KM_View.setText("Km :  "+km_formattati);
                    KM_View.setTextSize(24);

                            // A stored path pointing at an existing file is decoded and shown at
                            // 700 by 700 with the hint hidden. A path whose file is gone is
                            // cleared in the database and replaced by the type icon.
                            if (immagine_moto != null) {

                                File imgFile = new  File(immagine_moto);

                                if(imgFile.exists()){
                                    tocca_foto.setVisibility(View.GONE);
                                    //proprietà foto.
                                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                                    foto_moto.getLayoutParams().width = 700;
                                    foto_moto.getLayoutParams().height = 700;

                                    foto_moto.setImageBitmap(myBitmap);

                                } else {
                                    immagine_moto = null;
                                    dbUtenteHelper.Aggiorna_Foto(Targa, null, sqLiteUtenteHelper);
                                    gestisci_foto();

                                }
                            } else {
                                // With no stored path, the type icon and the "touch photo" hint
                                // are shown, and the stored path is written as null again.
                                gestisci_foto();
                                tocca_foto.setVisibility(View.VISIBLE);
                                dbUtenteHelper.Aggiorna_Foto(Targa, null, sqLiteUtenteHelper);
                            }
                    break;
                }
            } while (cursor.moveToNext());
        }
        // The cursor and helper are closed after each load; the page reopens the database on every
        // redraw.
        cursor.close();
        dbUtenteHelper.close();
    }

    /**
     * Shows a 300 by 300 icon for the vehicle type. The match is exact and case-sensitive, so an
     * unrecognised code leaves whatever image was set before.
     */
    private void gestisci_foto() {

        foto_moto.getLayoutParams().width = 300;
        foto_moto.getLayoutParams().height = 300;
        if (Tipo_Moto.compareTo("M_Catena") == 0) {
            foto_moto.setImageResource(R.mipmap.ic_moto_catena);
        }
        if (Tipo_Moto.compareTo("SCOOTER") == 0) {
            foto_moto.setImageResource(R.mipmap.ic_scooter);
        }
        if (Tipo_Moto.compareTo("M_Cardano") == 0) {
            foto_moto.setImageResource(R.mipmap.ic_moto_cardano);
        }
        if (Tipo_Moto.compareTo("M_Cinghia") == 0) {
            foto_moto.setImageResource(R.mipmap.ic_moto_cinghia);
        }
        if (Tipo_Moto.compareTo("Auto") == 0) {
            foto_moto.setImageResource(R.mipmap.ic_auto);
        }
    }

  /**
   * Forwards the vehicle fields last written by inizia_pagina or Verifica_Utente, together with
   * the active plate and today's date, to the intervention selection. This screen is then closed.
   */
  public void M_Principale() {

        Intent imm = new Intent(getApplicationContext(), A_2_0_Selezione_interventi.class);
        imm.putExtra("Moto", Moto);
        imm.putExtra("Modello", Modello);
        imm.putExtra("targa", Targa_Attiva);
      imm.putExtra("Tipo_Moto", Tipo_Moto);
        imm.putExtra("Km_Utente", Km_Utente);
        imm.putExtra("Versione_X",Versione_X);
        imm.putExtra("data_attiva", data_oggi);
      startActivity(imm);
      finish();
    }

   /**
    * Opens the registration screen in "cancella" mode for the active plate and closes this screen.
    */
   private void VaiCancella_Moto(String Targa) {

        Intent cancella = new Intent(getApplicationContext(), A_1_2_Registra.class);
        cancella.putExtra("targa_attiva", Targa_Attiva);
        cancella.putExtra("intento", "cancella");
       cancella.putExtra("Versione_X",Versione_X);
        startActivity(cancella);
        finish();
    }

    /**
     * Opens registration in "nuovo" mode without closing this screen. The flag is sent under the
     * key "Versione", not "Versione_X" as in the other intents.
     */
    public void vaiRegistra() {
        if (VersionePro > 1) {
          Versione_X=true;
        }
        Intent FAI = new Intent(getApplicationContext(), A_1_2_Registra.class);

        FAI.putExtra("Num_Utente", Num_Utente);
        FAI.putExtra("intento", "nuovo");
        FAI.putExtra("Targa_Attiva", Targa_Attiva);
        FAI.putExtra("Versione", Versione_X);

      startActivity(FAI);
    }

     /**
      * Opens the fuel screen with the active plate, mileage, type and date; this screen stays open
      * underneath.
      */
     private void vai_carburante() {

        Intent imm = new Intent(getApplicationContext(), Carburante.class);
        imm.putExtra("Targa", Targa_Attiva);
        imm.putExtra("Km", Km_Utente);
        imm.putExtra("Tipo_Moto", Tipo_Moto);
        imm.putExtra("Moto", Moto);
        imm.putExtra("Modello", Modello);
        imm.putExtra("data_aggiornata", data_oggi);

        startActivity(imm);
    }

   /**
    * Counts the user rows and rebuilds the three plate lists, storing the count in Numero_Utenti
    * and also returning it. For example, three rows give lists of length 3 and a result of 3. With
    * an empty table, neither the counter nor the lists are touched, so earlier values remain.
    */
   public int Verifica_Utente(int Numero_Utenti_1)
    {
        dbUtenteHelper = new DbUtenteHelper(getApplicationContext());
        sqLiteUtenteHelper = dbUtenteHelper.getReadableDatabase();
        cursor = dbUtenteHelper.Dati_UtenteQuery(sqLiteUtenteHelper);

        if (cursor.moveToFirst()) {
            // Reset only after a first row is found, so that a recount does not add onto an
            // earlier total.
            Numero_Utenti= 0;
            Elenco_Targhe= new ArrayList();
            Elenco_2 = new ArrayList();
            Elenco_tipo= new ArrayList();

            do {
                Num_Utente = cursor.getInt(0);
                Utente = cursor.getString(1);
                Moto = cursor.getString(2);
                Modello = cursor.getString(3);
                Targa = cursor.getString(4);
                Anno = cursor.getString(5);
                Km_Utente = cursor.getInt(6);
                Tipo_Moto = cursor.getString(7);

                Elenco_Targhe.add(Targa);
                Elenco_2.add(Moto + " " + Modello);
                Elenco_tipo.add(Tipo_Moto);
                Numero_Utenti = Numero_Utenti + 1;

                // Only the first row can set this flag to true, while any row with a null owner
                // sets it to false.
                if (Utente != null) {
                    if (Numero_Utenti == 1) {
                        Utente_esistente = true;
                    }
                } else {
                    Utente_esistente = false;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        dbUtenteHelper.close();
        return Numero_Utenti;
    }

    // ============================================
    // Options Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Entry visibility follows the files present in Documents when the menu is built. The "0_"
        // import appears only if its user-database copy exists. The "2_" import is always listed
        // but is enabled only if its copy exists. Export and the global summary are always shown.
        getMenuInflater().inflate(R.menu.menu1, menu);

        MenuItem item_versione = menu.findItem(R.id.version);
        item_versione.setTitle(getString(R.string.versione)+" N°: "+versionNome);

        MenuItem version = menu.findItem(R.id.valuta);
        version.setTitle(R.string.recensione);

        MenuItem item_0 = menu.findItem(R.id.importa_0);
        item_0.setTitle(getString(R.string.importa) + " "+
                                                getString(R.string.agenda_moto));
        item_0.setIcon(R.mipmap.agenda_moto);
        if (esiste_DB_agendaMoto0()) {
            item_0.setVisible(true);
        }else {
            item_0.setVisible(false);
        }

        MenuItem item_1 = menu.findItem(R.id.importa_2);
        item_1.setTitle(getString(R.string.importa) + " "+
                                                getString(R.string.app_name));
        if (esiste_DB_agendaMoto2()) {
            item_1.setVisible(true);
            item_1.setEnabled(true);
            item_1.setIcon(R.mipmap.agenda_moto2);
        }
        else {
            item_1.setVisible(true);
            item_1.setEnabled(false);
        }

        MenuItem item_2 = menu.findItem(R.id.export_2);
        MenuItem menu_globale = menu.findItem(R.id.globale);
        menu_globale.setVisible(true);
        item_2.setVisible(true);
        item_2.setIcon(R.mipmap.agenda_moto2);
        item_2.setTitle(getString(R.string.esporta) + " "+
                                                getString(R.string.app_name));

        return true;
    }

    /**
     * Every choice first hides the info text and the plate list. The method always returns false.
     */
    @SuppressWarnings("unused")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Locale locale1;
        int id = item.getItemId();
        informazioni.setVisibility(View.INVISIBLE);
        LvTarghe.setVisibility(View.INVISIBLE);

        switch (id) {
            // Each language entry sets the default locale, and configura_lingua then starts a
            // fresh instance and finishes this one. The redraw calls that follow run on the
            // instance that is closing. Portuguese has two entries, pt_BR and pt_PT; the other
            // entries set a language code only.
            case R.id._br:
                locale1 = new Locale("pt", "BR");
                Locale.setDefault(locale1);
                configura_lingua(locale1);
                ripristina_pagina();
                onRestart();
                break;

            case R.id._de:
                locale1 = new Locale("de");
                Locale.setDefault(locale1);
                configura_lingua(locale1);

                ripristina_pagina();
                onRestart();
                break;
            case R.id._en:
                locale1 = new Locale("en");
                Locale.setDefault(locale1);
                configura_lingua(locale1);

                ripristina_pagina();
                onRestart();
                break;

            case R.id._fr:
                locale1 = new Locale("fr");
                Locale.setDefault(locale1);
                configura_lingua(locale1);

                ripristina_pagina();
                onRestart();
                break;

            case R.id._gr:
                locale1 = new Locale("el");
                Locale.setDefault(locale1);
                configura_lingua(locale1);

                ripristina_pagina();
                onRestart();
                break;

            case R.id._it:
                locale1 = new Locale("it");
                Locale.setDefault(locale1);
                configura_lingua(locale1);

                ripristina_pagina();
                onRestart();
                break;
            case R.id._pl:
                locale1 = new Locale("pl");
                Locale.setDefault(locale1);
                configura_lingua(locale1);

                ripristina_pagina();
                onRestart();
                break;

            case R.id._pt:
                locale1 = new Locale("pt", "PT");
                Locale.setDefault(locale1);
                configura_lingua(locale1);

                ripristina_pagina();
                onRestart();
                break;

            case R.id._ro:
                locale1 = new Locale("ro");
                Locale.setDefault(locale1);
                configura_lingua(locale1);

                ripristina_pagina();
                onRestart();
                break;

            case R.id._ru:
                locale1 = new Locale("ru");
                Locale.setDefault(locale1);
                configura_lingua(locale1);

                ripristina_pagina();
                onRestart();
                break;
            case R.id._sp:
                locale1 = new Locale("es");
                Locale.setDefault(locale1);
                configura_lingua(locale1);

                ripristina_pagina();
                onRestart();
                break;

            case R.id._tu:
                locale1 = new Locale("tr");
                Locale.setDefault(locale1);
                configura_lingua(locale1);

                ripristina_pagina();
                onRestart();
                break;

            // Shows the contact text over the photo. Tapping the text opens the page stored in
            // R.string.facebook in a browser and brings the photo back.
            case R.id.contatti: {
                informazioni.setVisibility(View.VISIBLE);
                informazioni.setText(getString(R.string.contatti) + " email: assistenza@contatti.example" + "\n" + " or " +
                        "\n" + " Facebook");
                foto_moto.setVisibility(View.INVISIBLE);

                informazioni.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uriUrl = Uri.parse(getString(R.string.facebook));
                        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                        startActivity(launchBrowser);
                        informazioni.setVisibility(View.INVISIBLE);
                        foto_moto.setVisibility(View.VISIBLE);
                    }
                });
                break;
            }

            // Refuses to add a vehicle once the count reaches the cap, for example 500 stored with
            // a cap of 500, and shows a centred warning; otherwise registration opens.
            case R.id.aggiungi_moto:
                if (Numero_Utenti >= VersionePro) {
                    Toast toast = Toast.makeText(getApplicationContext(), "    " +
                            getString(R.string.ATTENZIONE) + "\n\n" + getString(R.string.OPERAZIONE_NON_ABILITATA), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    vaiRegistra();
                }
                break;

            // Only switches to confirmation mode; the data is removed by the confirm button's
            // listener.
            case R.id.elimina_moto:
                Gestisci_pulsanti();
                break;

            // Shows the instructions resource over the photo; tapping the text hides it again.
            case R.id.info: {
                informazioni =(TextView) findViewById(R.id.info);
                informazioni.setVisibility(View.VISIBLE);
                informazioni.setText(getString(R.string.Istruzioni1));
                foto_moto.setVisibility(View.INVISIBLE);
                informazioni.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        informazioni.setVisibility(View.INVISIBLE);
                        foto_moto.setVisibility(View.VISIBLE);
                    }
                });
                break;
            }

            // Opens the privacy page URL from R.string.Web_privacy in the browser.
            case R.id.privacy: {
                Linkify.addLinks(informazioni, Linkify.WEB_URLS);
                Uri uriUrl = Uri.parse(getString(R.string.Web_privacy));
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                startActivity(launchBrowser);
                break;
            }

            case R.id.valuta: {
                Uri uriUrl = Uri.parse(getString(R.string.webApp2));
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                startActivity(launchBrowser);
                break;
            }

            // Reruns the startup import of the "0_" files; the page is not redrawn here.
            case R.id.importa_0:
                verifica_AgendaMotoBase();
                break;

            case R.id.export_2:
                exporta_AgendaMoto2();
                break;
            case R.id.importa_2:

                importa_AgendaMoto2();
                break;

            case R.id.globale:
                analizza_globale();
                break;
            default:
        }
        return false;
    }

    /**
     * Opens the global summary and closes this screen. It is reached from the menu and by a long
     * press on the plate once the plate list has been shown.
     */
    private void analizza_globale() {

        Intent intent = new Intent(this, Globale.class);
        startActivity(intent);
        finish();
    }

    /**
     * Unlike the startup import, this checks this app's own databases folder. It then copies the
     * three "2_" files from Documents over the current databases; the page is not redrawn
     * afterwards.
     */
    private void importa_AgendaMoto2() {
        String inFileName;
        String outFileName_1 = Environment.getDataDirectory() + "/data/com.myapp.ugo.agendamoto2/" +
                    "databases/";

            path = new File(outFileName_1 + "/");
            if (path.exists()) {

                verificaDB = false;
                inFileName = "DB_Utente.db";
                importDB_AgendaMoto2(inFileName);

                verificaDB = false;
                inFileName = "DatiBase.db";
                importDB_AgendaMoto2(inFileName);

                verificaDB = false;
                inFileName = "DB_Interventi.db";
                importDB_AgendaMoto2(inFileName);
            }
    }

    /**
     * Same copy as importDB_AG_Moto0, but the source is Documents/2_<name>; the result is reported
     * through verificaDB and error toasts.
     */
    private void importDB_AgendaMoto2(String inFileName) {

        try {
            File exportDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOCUMENTS) + "/");
            String outFileName_1 = Environment.getDataDirectory() + "/data/com.myapp.ugo.agendamoto2/" +
                    "databases/";

            File file = new File(outFileName_1 + "/");
            if (file.canWrite()) {
                File file_1 = new File(exportDir, "2_" + inFileName);

                File outFile = new File(outFileName_1, inFileName);

                try (FileChannel src = new FileInputStream(file_1).getChannel();
                     FileChannel dst = new FileOutputStream(outFile).getChannel()) {
                    dst.transferFrom(src, 0, src.size());
                }
                verificaDB = true;
            }
        } catch (Exception e) {
            Log.e("Errore:", e.toString());
            Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_SHORT).show();
            verificaDB = false;
        }
    }

    /**
     * Checks the storage permission and asks for it when denied (a negative value).
     * requestPermissions returns immediately, so the copies below run without waiting for the
     * user's answer.
     */
    private void exporta_AgendaMoto2() {
        String inFileName;
        statoPermission = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        if (statoPermission < 0) {

            ActivityCompat.requestPermissions(this, new String[]{ "android.permission.WRITE_EXTERNAL_STORAGE"},
                    ID_RICHIESTA_PERMISSION );
        }
        path = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOCUMENTS) + "/");


        // Creates the Documents folder when it is missing, so that the output streams have a
        // directory to write into.
        if (!path.exists()) {
            path.mkdirs();
        }

        // The files are exported in this order; only the last one, DB_Interventi.db, triggers the
        // success toast.
        inFileName = "DB_Utente.db";
        exportDB_AgendaMoto2(inFileName);

        inFileName = "DatiBase.db";
        exportDB_AgendaMoto2(inFileName);

        inFileName = "DB_Interventi.db";
        exportDB_AgendaMoto2(inFileName);
    }

    /**
     * Copies databases/<name> to Documents/2_<name>, truncating any earlier export of the same
     * name. It runs only when the databases folder is writable. Each failure is logged and shown
     * as its own toast.
     */
    private void exportDB_AgendaMoto2(String inFileName) {
        try {
            File exportDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOCUMENTS) + "/");
            File data = Environment.getDataDirectory();

            String outFileName_1 = data + "/data/com.myapp.ugo.agendamoto2/" +
                    "databases/";
            File file = new  File(outFileName_1 + "/");
            if (file.canWrite()) {
                String outFileName = "/data/com.myapp.ugo.agendamoto2/" +
                        "databases/" + inFileName;

                File file_1 = new File(data, outFileName);
                File outFile = new File(exportDir, "2_" + inFileName);

                try (FileChannel src = new FileInputStream(file_1).getChannel();
                     FileChannel dst = new FileOutputStream(outFile).getChannel()) {
                    dst.transferFrom(src, 0, src.size());
                }

                if (inFileName.compareTo("DB_Interventi.db")==0) {
                    Toast.makeText(getBaseContext(), "Export successful", Toast.LENGTH_SHORT).show();
                }

            }
        } catch (Exception e) {
            Log.e("Errore:", e.toString());
            Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Updates the base context's resource configuration, then starts a new instance of this
     * activity, without extras, and finishes the current one so the new strings are loaded. The
     * recount at the end runs on the instance that is closing.
     */
    private void configura_lingua(Locale locale) {
        Configuration config = new Configuration();                                     //configura lingua
                config.locale = locale;

                getBaseContext().getResources().updateConfiguration(config,
                        getBaseContext().getResources().getDisplayMetrics());

                Intent refresh = new Intent(this, A_1_1_MainActivity.class);
                startActivity(refresh);
                finish();
                boo_localizzato=true;

        Verifica_Utente(Numero_Utenti);
    }

    /**
     * Builds one row per stored vehicle in the form "plate; type\n name model". Type codes are
     * replaced by localised labels: the three motorcycle codes show as the Moto label, for example
     * "AB1; <Scooter label>\n <name> <model>".
     */
    private void seleziona_moto() {

        foto_moto.setVisibility(View.INVISIBLE);
        tocca_foto.setVisibility(View.INVISIBLE);
        int numero_targhe = Elenco_Targhe.size();
        String[] nuovo_2 = new String[numero_targhe];

        for (int c = 0; c < numero_targhe; c++) {
            String tipo_2 = (String) Elenco_tipo.get(c);
            if (("M_Catena").compareTo(tipo_2) == 0 || ("M_Cinghia").compareTo(tipo_2) == 0 ||
                    ("M_Cardano").compareTo(tipo_2) == 0  ) {
                tipo_2 = getString(R.string.Moto);
            }
            if (("SCOOTER").compareTo(tipo_2) == 0  ) {
                tipo_2 = getString(R.string.Scooter);
            }
            if ("Auto".compareTo(tipo_2) == 0) {
                tipo_2 = getString(R.string.automobile);
            }
            nuovo_2[c] = (String) Elenco_Targhe.get(c) + "; " + tipo_2 + "\n " + Elenco_2.get(c);
        }

        LvTarghe.setVisibility(View.VISIBLE);

        ArrayAdapter<String> adapter;
        adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, nuovo_2);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        LvTarghe.setAdapter(adapter);
        // The long-press action on the plate is registered only here, so it works only after the
        // list has been opened once.
        targaView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                analizza_globale();
                return false;
            }
        });

        // The chosen plate is the text before the first ";" of the row. The previous plate is
        // passed to Ordina_utente with state 1 and the new one with state 0. onRestart then
        // redraws the page for the new plate.
        LvTarghe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                String scelta_moto = (String) parent.getItemAtPosition(position);

                String recupera[] = scelta_moto.split(";");
                String leggi = recupera[0];
                vai_ordina_targhe(Targa_Attiva, 1);
                Targa_Attiva = leggi;

                vai_ordina_targhe(Targa_Attiva, 0);
                LvTarghe.setVisibility(View.INVISIBLE);
                foto_moto.setVisibility(View.VISIBLE);
                tocca_foto.setVisibility(View.VISIBLE);
                onRestart();
            }
        });
    }

    /**
     * Deletes base data for Targa_Attiva, not for the parameter; the only caller passes the same
     * value.
     */
    private void Cancella_Dati_Base(String targa) {

        dbBaseHelper = new DbBaseHelper(context);
        sqLiteBaseHelper = dbBaseHelper.getWritableDatabase();
        dbBaseHelper.Cancella_dati_Targa(Targa_Attiva, sqLiteBaseHelper);
    }

    /**
     * Deletes the user row for Targa_Attiva; it must run after the other two deletions, which use
     * the same plate.
     */
    private void Cancella_Dati_Utente(String targa) {
        dbUtenteHelper = new DbUtenteHelper(context);
        sqLiteUtenteHelper = dbUtenteHelper.getWritableDatabase();
        dbUtenteHelper.Cancella_Utente(Targa_Attiva, sqLiteUtenteHelper);
    }

    /**
     * Deletes every intervention stored for the given plate.
     */
    private void Cancella_Dati_Interventi(String targa) {

        dbInterventiHelper = new DbInterventiHelper(context);
        sqLiteInterventi = dbInterventiHelper.getWritableDatabase();
        dbInterventiHelper.Cancella_Interventi_Targa(targa,sqLiteInterventi);
    }

    /**
     * Hands the plate and state to Ordina_utente and closes the helper straight away; nothing is
     * read back from the call.
     */
    private void vai_ordina_targhe(String Targa_1, int stato) {
        dbUtenteHelper = new DbUtenteHelper(getApplicationContext());
        sqLiteUtenteHelper = dbUtenteHelper.getReadableDatabase();
        cursor = dbUtenteHelper.Ordina_utente(Targa_1, stato, sqLiteUtenteHelper);
        dbUtenteHelper.close();

    }

}
