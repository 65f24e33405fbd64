/*
 * Shows fuel statistics for one licence plate and records a new refuel or edits the latest one.
 * leggi_dati loads the plate's refuel rows into parallel lists and running totals. Aggiorna_pagina
 * then either fills the figures through calcola_media_km_litro or, when the odometer still equals
 * the last refuel km, shows the warning from vai_avviso. The calcola button derives litres from
 * cost and price per litre, and salva inserts a row at the current odometer and date, adding the
 * leftover fuel estimated earlier. vai_aggiorna_km stores a new odometer reading and reruns
 * Aggiorna_pagina, while vai_modifica_rifornimento rewrites the latest row.
 */
package com.myapp.ugo.agendamoto2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class Carburante extends AppCompatActivity {

    private LinearLayout Layout_litri_carburante,pagina_scheda;
    private RelativeLayout rel_carburante;
    private LinearLayout rel_autonomia;
    private LinearLayout linear_editor;
    private LinearLayout linear_edit_km;
    private LinearLayout pulsante_ultimo_rifornimento;
    private DecimalFormat numberFormat;
    private RelativeLayout pulsanti;
    private View box_carburante_avviso,box_km,box_modifica_rifornimento;
    private DbInterventiHelper dbInterventiHelper;
    private SQLiteDatabase sqLite;
    private TextView calcola,salva,chiudi;
    /**
     * litri_rimasti is the estimated fuel left in the tank, set by calcola_media_km_litro and
     * added by salva to the new refuel. pieno_litri is the largest single purchase (cost / price)
     * among the kept rows and sets the fuel bar's maximum.
     */
    private double litri_rimasti,pieno_litri,costo,costo_litro,litri,totale_litri,totale_costo;
    private String Moto,Modello,Tipo_Moto;
    private String Data_attuale;
    private String Targa_Attiva;
    private TextView litri_rifornimento,costo_rifornimento;
    private DecimalFormat km_Format;
    private TextView media_km;
    private TextView txt_data;
    private TextView tot_litri_benzina;
    private TextView tot_costo_benzina;
    private TextView txt_km_percorsi,txt_km_attuali;
    private TextView txt_km_percorsi_ultimi_media;
    private TextView txt_km_percorsi_ultimi;
    private TextView targa,ed_litri_carburante;
    private EditText ed_costo,ed_costo_litro;
    /**
     * Highest km among stored refuels, 0 when none; Aggiorna_pagina compares it with km_cruscotto.
     */
    private int ultimo_rifornimento;
    private int km_cruscotto;
    /**
     * Parallel lists filled by leggi_dati: index i in each refers to the same refuel row, and the
     * last index is the latest refuel. lista_litri holds the stored litre column, which includes
     * the leftover fuel added by salva, so cost / price gives only the litres bought.
     */
    ArrayList<Double> lista_prezzo_litro;
    ArrayList<String> lista_date= new ArrayList<>();
    ArrayList<Integer> lista_id= new ArrayList<>();
    ArrayList<Integer> lista_km_rifornimento= new ArrayList<>();
    ArrayList<Double> lista_litri= new ArrayList<>();
    ArrayList<Double> lista_costi= new ArrayList<>();
    private Typeface Font_Km ;
    /**
     * boo_avviso and boo_box_km record whether the warning box and the km box were already added
     * to pagina_scheda. Later calls only make them visible, since adding a view that already has a
     * parent throws IllegalStateException.
     */
    private boolean boo_trovato,boo_avviso, boo_box_km;
    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.carburante);

        pagina_scheda = (LinearLayout) findViewById(R.id.pagina_scheda);
        box_carburante_avviso = getLayoutInflater().inflate(R.layout.box_carburante_avviso, pagina_scheda, false);
        box_km = getLayoutInflater().inflate(R.layout.box_km, pagina_scheda, false);
        box_modifica_rifornimento = getLayoutInflater().inflate(R.layout.box_modifica_rifornimento, pagina_scheda, false);

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(R.mipmap.agenda_moto2);
        actionBar.setTitle(getString(R.string.app_name));
        actionBar.setSubtitle(getString(R.string.carburante));


        // The launching intent must carry these extras: the plate filters every query and "Km" is
        // the current odometer reading.
        Moto = getIntent().getExtras().getString("Moto");
        Modello = getIntent().getExtras().getString("Modello");
        Targa_Attiva = getIntent().getExtras().getString("Targa");
        km_cruscotto = getIntent().getExtras().getInt("Km");
        Tipo_Moto= getIntent().getExtras().getString("Tipo_Moto");
        Data_attuale = getIntent().getExtras().getString("data_aggiornata");
        linear_editor = (LinearLayout) findViewById(R.id.linear_editor);

        Layout_litri_carburante = (LinearLayout) findViewById(R.id.Layout_litri_carburante);
        // The litres row and the buttons stay hidden until calcola gets a valid result or the
        // price field is confirmed with Done.
        Layout_litri_carburante.setVisibility(View.GONE);
        pulsante_ultimo_rifornimento = (LinearLayout) findViewById(R.id.ultimo_rifornimento);
        Font_Km = Typeface.createFromAsset(getAssets(),"Digital.ttf");
        targa = (TextView) findViewById(R.id.targa);
        txt_data = (TextView) findViewById(R.id.txt_data);
        linear_edit_km = (LinearLayout) findViewById(R.id.linear_edit_km);
        targa.setText(Targa_Attiva);
        km_Format = new DecimalFormat("#,###,###");
        txt_data.setText(Data_attuale);
        ed_costo = (EditText) findViewById(R.id.ed_costo);
        ed_costo_litro = (EditText) findViewById(R.id.ed_costo_litro);
        ed_litri_carburante= (TextView) findViewById(R.id.ed_litri_carburante);
        pulsanti = (RelativeLayout) findViewById(R.id.pulsanti);
        pulsanti.setVisibility(View.GONE);
        salva = (TextView) findViewById(R.id.salva);
        salva.setVisibility(View.INVISIBLE);
        calcola = (TextView) findViewById(R.id.calcola);
        costo_rifornimento = (TextView) findViewById(R.id.costo_rifornimento);
        costo_rifornimento.setTypeface(Font_Km);
        litri_rifornimento = (TextView) findViewById(R.id.litri_rifornimento);
        litri_rifornimento.setTypeface(Font_Km);
        media_km = (TextView) findViewById(R.id.media_km);
        txt_km_percorsi = (TextView) findViewById(R.id.txt_km_percorsi);
        tot_litri_benzina = (TextView) findViewById(R.id.tot_litri_benzina);
        tot_litri_benzina.setTypeface(Font_Km);
        tot_costo_benzina = (TextView) findViewById(R.id.tot_costo_benzina);
        tot_costo_benzina.setTypeface(Font_Km);
        txt_km_percorsi.setTypeface(Font_Km);
        txt_km_attuali = (TextView) findViewById(R.id.txt_km_attuali);
        txt_km_percorsi_ultimi = (TextView) findViewById(R.id.txt_km_percorsi_ultimi);
        txt_km_percorsi_ultimi.setTypeface(Font_Km);
        txt_km_percorsi_ultimi_media = (TextView) findViewById(R.id.txt_km_percorsi_ultimi_media);

        ultimo_rifornimento=0;
        // Loads the data and chooses between statistics and warning before any listener can fire.
        Aggiorna_pagina();

        // Azione alla chiusura della tastiera
        ed_costo_litro.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action reveals the buttons. Returning false leaves the event
                // unconsumed, so the keyboard's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    pulsanti.setVisibility(View.VISIBLE);
                }

                return false;
            }
        });


        pulsante_ultimo_rifornimento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vai_modifica_rifornimento();
            }
        });

        // Tapping the odometer hides the warning (if it was added) and the editor, then opens the
        // km box.
        txt_km_attuali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(boo_avviso) box_carburante_avviso.setVisibility(View.GONE);
                txt_km_attuali.setVisibility(View.GONE);
                linear_editor.setVisibility(View.GONE);
                vai_aggiorna_km();
            }
        });



        // Brings calcola back after a successful calculation has replaced it with salva.
        ed_costo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calcola.setVisibility(View.VISIBLE);
             }
        });

        salva.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refuel is saved at the current odometer and date, which the km box may have
                // changed since onCreate.
                int kilometri = km_cruscotto;
                String data = Data_attuale;
            try{
                // The text was formatted by calcola with two decimals in the default locale. If it
                // does not parse, litri keeps the unrounded value computed by calcola.
                litri =Double.parseDouble(ed_litri_carburante.getText().toString().trim());
            }catch (Exception e){
                     }
                // A negative estimate is clamped so the leftover never lowers the new refuel. For
                // example, 12 litres bought with 3.5 left stores 15.5.
                if(litri_rimasti<0){litri_rimasti=0;}
                litri+=litri_rimasti;
                sqLite = dbInterventiHelper.getWritableDatabase();
                dbInterventiHelper.Aggiungi_carburante(Targa_Attiva,kilometri,litri,costo_litro,data,costo,sqLite);
                Log.d("Carburante", " Nuovo  KM. "+kilometri+"litri "+litri+"costo/litro "+costo_litro);
                box_km.setVisibility(View.GONE);
               calcola.setVisibility(View.VISIBLE);
                // The activity closes instead of refreshing in place.
                finish();

            }
        });
        calcola.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reset so a field that fails to parse leaves zeros, not values from an earlier
                // tap.
                litri=0;
                costo_litro=0;
                costo=0;
                Layout_litri_carburante.setVisibility(View.VISIBLE);
                // CONTROLLO COSTI INSERITI e litri
                try{
                    costo_litro =Double.parseDouble(ed_costo_litro.getText().toString().trim());
                }catch (Exception e){
                    costo_litro =0;
                    ed_costo_litro.setHintTextColor(getResources().getColor(R.color.rosso));
                    lampeggio(ed_costo_litro);
                 }
                try{
                    costo =Double.parseDouble(ed_costo.getText().toString().trim());
                }catch (Exception e){
                    costo =0;
                    ed_costo.setHintTextColor(getResources().getColor(R.color.rosso));
                    lampeggio(ed_costo);
                }

                // Litres = cost / price, e.g. 30.00 / 1.875 = 16.0 litres.
                if (costo_litro >0 &&costo>0) {
                    litri=costo/costo_litro;
                    ed_litri_carburante.setText(String.valueOf(costo_litro));
                }
                // Only when all three values are positive are the fields rewritten in normalised
                // form and salva shown in place of calcola; otherwise salva and the litres row are
                // hidden again.
                if (litri >0 &&costo>0 && costo_litro >0) {
                    // "###.00" has no mandatory integer digit: 16 prints as "16.00" but 0.5 prints
                    // as ".50".
                    DecimalFormat df = new DecimalFormat("###.00");
                    String dx=df.format(costo);
                    ed_costo.setText(dx);
                    df = new DecimalFormat("###.000");
                    dx=df.format(costo_litro);
                    ed_costo_litro.setText(dx);
                    df = new DecimalFormat("###.00");
                    dx=df.format(litri);
                    ed_litri_carburante.setText(dx);
                    salva.setVisibility(View.VISIBLE);
                    calcola.setVisibility(View.GONE);
                }
                else
                {
                    salva.setVisibility(View.INVISIBLE);
                    Layout_litri_carburante.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Swaps the page for an editor of the latest refuel, showing its date and km, with the old
     * cost and price as hints. Done on the price field previews the new litres and reveals the
     * buttons; modifica writes the row through Modifica_ultimo_rifornimento and closes, and
     * annulla just closes.
     */
    private void vai_modifica_rifornimento(){
        rel_autonomia.setVisibility(View.GONE);
        linear_edit_km.setVisibility(View.GONE);
        // Index of the latest refuel; the lists must hold at least one refuel for the get calls
        // below.
        final int N_rif=lista_km_rifornimento.size()-1;
        pulsanti.setVisibility(View.GONE);
        linear_editor.setVisibility(View.GONE);

        // The editor's widgets are found by findViewById only after this addView, because they
        // belong to the inflated box.
        pagina_scheda.addView(box_modifica_rifornimento);
        final LinearLayout linear_litri = (LinearLayout) findViewById(R.id.linear_litri);
        final TextView mod_litri = (TextView) findViewById(R.id.mod_litri);
        linear_litri.setVisibility(View.GONE);

        final TextView modifica= (TextView) findViewById(R.id.modifica);
        final TextView mod_annulla= (TextView) findViewById(R.id.annulla);
        mod_annulla.setVisibility(View.GONE);
        modifica.setVisibility(View.GONE);



        TextView mod_data = (TextView) findViewById(R.id.mod_data);
        mod_data.setText(lista_date.get(N_rif));
        TextView mod_km = (TextView) findViewById(R.id.mod_km);
        mod_km.setText(km_Format.format(lista_km_rifornimento.get(N_rif)));
        final EditText mod_costo= (EditText) findViewById(R.id.mod_costo);
        final EditText mod_prezzo_litro= (EditText) findViewById(R.id.mod_prezzo_litro);


        // Two decimals under the default rounding, so a stored price of 1.875 is hinted as "1.88".
        final DecimalFormat valore = new DecimalFormat("#.00");
        final String costo = valore.format(lista_costi.get(N_rif));
        final String prezzo =valore.format(lista_prezzo_litro.get(N_rif));
        final double litri =lista_litri.get(N_rif);

        mod_costo.setHint(costo);
        mod_prezzo_litro.setHint(prezzo);

        // Azione alla chiusura della tastiera
        mod_prezzo_litro.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Both fields must parse. An empty or non-numeric field lands in the catch,
                    // which shows only annulla, so modifica appears only after a valid preview.
                    try{
                        double nuovo_costo = Double.parseDouble(mod_costo.getText().toString().trim());
                        double nuovo_prezzo = Double.parseDouble(mod_prezzo_litro.getText().toString().trim());
                        double litri_nuovi_rifornimento = nuovo_costo/nuovo_prezzo;
                        mod_litri.setText(valore.format(litri_nuovi_rifornimento));
                        linear_litri.setVisibility(View.VISIBLE);
                        mod_annulla.setVisibility(View.VISIBLE);
                        modifica.setVisibility(View.VISIBLE);

                    }catch (Exception e){
                        Log.e("Errore:",e.toString());
                            mod_annulla.setVisibility(View.VISIBLE);
                            modifica.setVisibility(View.GONE);
                    }
                }

                return false;
            }
        });


        mod_annulla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });

        modifica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double nuovo_costo = Double.parseDouble(mod_costo.getText().toString().trim());
                double nuovo_prezzo = Double.parseDouble(mod_prezzo_litro.getText().toString().trim());
                // The leftover that salva added is the stored litres minus the litres bought. For
                // example, stored 15.5 with cost 24 and price 2 gives 12 bought and 3.5 left; a
                // new 30 / 2 = 15 then writes 18.5.
                double benzina_rimasta = lista_litri.get(N_rif)-(lista_costi.get(N_rif)/lista_prezzo_litro.get(N_rif));
                double nuovo_rifornimento =nuovo_costo/nuovo_prezzo;
                double vecchio_rifornimento=lista_litri.get(N_rif);
                int id_rif =lista_id.get(N_rif);
                double benzina_inserbatoio;
                // A negative leftover is dropped, so the tank holds just the new purchase.
                if(benzina_rimasta >=0) {
                    benzina_inserbatoio=nuovo_rifornimento+benzina_rimasta;
                }
                else{
                benzina_inserbatoio=nuovo_rifornimento;}

                Log.d("Modifica rifornimento","Numero ID            "+lista_id.get(N_rif));
                Log.d("Modifica rifornimento","Vecchio Costo        "+lista_costi.get(N_rif));
                Log.d("Modifica rifornimento","vecchio prezzo litro "+lista_prezzo_litro.get(N_rif));
                Log.d("Modifica rifornimento","Vecchio rifornimento "+vecchio_rifornimento);
                Log.d("Modifica rifornimento","     benzina rimasta "+benzina_rimasta);
                Log.d("Modifica rifornimento","Nuovo Costo          "+nuovo_costo);
                Log.d("Modifica rifornimento","nuovo prezzo litro   "+nuovo_prezzo);
                Log.d("Modifica rifornimento","Nuovo rifornimento   "+nuovo_rifornimento);
                Log.d("Modifica rifornimento","   benzina serbatoio "+benzina_inserbatoio);
                sqLite = dbInterventiHelper.getWritableDatabase();
                // The row is found by its id, and its new cost, price and total tank litres are
                // written.
                dbInterventiHelper.Modifica_ultimo_rifornimento(id_rif,nuovo_costo,nuovo_prezzo,benzina_inserbatoio,sqLite);
                finish();
            }
        });






    }

    /**
     * Reloads the lists, hides both panels, then picks statistics or warning.
     * calcola_media_km_litro makes the panels visible again only when at least two refuels exist.
     */
    private void Aggiorna_pagina() {
        boo_trovato = leggi_dati();

        // Looked up here, so rel_autonomia is set before vai_modifica_rifornimento hides it.
        rel_carburante = (RelativeLayout) findViewById(R.id.rel_carburante);
        rel_autonomia =(LinearLayout) findViewById(R.id.rel_autonomia);

        rel_carburante.setVisibility(View.GONE);
        rel_autonomia.setVisibility(View.GONE);


        // -1 when the plate has no refuel.
        int N_rif=lista_km_rifornimento.size()-1;

        // An odometer still at the last refill (or at 0 with no refill) shows the figures and the
        // warning, which hides the editor until the km are updated.
        if(ultimo_rifornimento==km_cruscotto) {
            if (N_rif >= 0) {
                calcola_media_km_litro();
            }
            vai_avviso();
        }
        else {
            // When the odometer differs and no row matched, nothing is computed and only the km
            // reading is shown.
            if (boo_trovato) {
                if (N_rif >= 0)
                    calcola_media_km_litro();
            }
        }
        String dx=km_Format.format(km_cruscotto);
        txt_km_attuali.setText(dx);
    }

    /**
     * Fills the distance, consumption, range and fuel-level views from the lists; it needs at
     * least one refuel.
     */
    private void calcola_media_km_litro() {

        int N_rif=lista_km_rifornimento.size()-1;
        // Distance between the first and the latest refuel.
        int km_totalie = lista_km_rifornimento.get(N_rif)-lista_km_rifornimento.get(0);
        String dx=km_Format.format(km_totalie);
        txt_km_percorsi.setText(dx);
        txt_km_percorsi_ultimi.setTypeface(Font_Km);
        txt_km_percorsi_ultimi_media.setTypeface(Font_Km);
        DecimalFormat formattaNumero = new DecimalFormat("#.00");


        double totale_benzina=0;
        double kilometri_media;

        // The average uses the litres of every refuel except the latest, whose fuel has not been
        // used over this span. For example, with refuels at 1000, 1300 and 1600 km and 15 and 14
        // litres in the first two, the average is 600 / 29 = 20.69 km/l.
        if(N_rif>=1){
            rel_carburante.setVisibility(View.VISIBLE);
            rel_autonomia.setVisibility(View.VISIBLE);
            for(int n=0;n<N_rif; n++){
                totale_benzina+=lista_litri.get(n);
                }
                // An int divided by a double gives a floating result.
                kilometri_media = km_totalie/totale_benzina;
                String km_last_media = formattaNumero.format(kilometri_media);
                media_km.setTypeface(Font_Km);
                media_km.setText(km_last_media);
                // The last leg uses the previous refuel's litres, the fuel burned over it: (1600 -
                // 1300) / 14 = 21.43 km/l.
                int km_ultimi = lista_km_rifornimento.get(N_rif)- lista_km_rifornimento.get(N_rif-1);
                String stampa=km_Format.format(km_ultimi);
                txt_km_percorsi_ultimi.setText(stampa);
                String media_ultimi=formattaNumero.format(km_ultimi/lista_litri.get(N_rif-1));
                txt_km_percorsi_ultimi_media.setText(media_ultimi);
                // Cost is printed unformatted, while litres bought are recomputed as cost / price.
                String costo_ultimo=String.valueOf(lista_costi.get(N_rif));
                costo_rifornimento.setText(costo_ultimo);
                String litri_ultimi=formattaNumero.format(lista_costi.get(N_rif)/lista_prezzo_litro.get(N_rif));
                litri_rifornimento.setText(litri_ultimi);

                // Calcolo autonomia

                TextView txt_autonomia = (TextView) findViewById(R.id.txt_autonomia);
                TextView txt_autonomia_percorsi = (TextView) findViewById(R.id.txt_autonomia_percorsi);
                TextView txt_km_autonomia = (TextView) findViewById(R.id.txt_km_autonomia);
                // Km travelled since the latest refuel.
                int autonomia_km = km_cruscotto - lista_km_rifornimento.get(N_rif);
                txt_autonomia_percorsi.setText(km_Format.format(autonomia_km));
                // Range of the latest fill = stored litres × average, and remaining = truncated
                // range minus km since the refuel. For example, 16 × 20.69 = 331 km; at 1700 km,
                // 100 km are travelled and 231 remain.
                double autonomia =  (lista_litri.get(N_rif)*kilometri_media);
                txt_km_autonomia.setText(km_Format.format((int)autonomia-autonomia_km));
                int autonomia_intera=(int)autonomia;
                String autonomia_stampata = km_Format.format(autonomia_intera);


                // A range that truncates to 0 shows "N/disp".
                if(autonomia_intera==0) {txt_autonomia.setText("N/disp");}
                else {txt_autonomia.setText(autonomia_stampata);}

                // Calcolo livello carburante

                ProgressBar bar = (ProgressBar) findViewById(R.id.livello_carburante);
                TextView txt_litri_carburante = (TextView) findViewById(R.id.txt_litri_carburante);
                // Fuel left = stored litres minus km travelled / average: 16 - 100 / 20.69 =
                // 11.17. salva later adds this same value to a new refuel.
                litri_rimasti = lista_litri.get(N_rif)-(autonomia_km/kilometri_media);
                txt_litri_carburante.setText("Fuel/ "+formattaNumero.format(litri_rimasti));
                // Both values are truncated to int, so the bar moves in whole litres.
                bar.setMax((int)pieno_litri);
                bar.setProgress((int)litri_rimasti);
                bar.setMinimumHeight(20);
        } else
            {
            // With only one refuel no average exists. The km since that refuel are shown, and the
            // average prints as ".00" because "#.00" has no mandatory integer digit.
            int kilo_stati = km_cruscotto - lista_km_rifornimento.get(N_rif);
            String km_stampati=km_Format.format(kilo_stati);
            txt_km_percorsi_ultimi.setText(km_stampati);
            String media_ultimi=formattaNumero.format(0);
            txt_km_percorsi_ultimi_media.setText(media_ultimi);
            }


    }

    /**
     * Shows the km box prefilled with the current odometer and sets its listeners again on each
     * call.
     */
    private void vai_aggiorna_km(){

        if(!boo_box_km){
            pagina_scheda.addView(box_km);
         } else box_km.setVisibility(View.VISIBLE);
        boo_box_km=true;
        TextView box_targa= (TextView) findViewById(R.id.box_targa);
        box_targa.setText(Targa_Attiva);
        final EditText old_km = (EditText) findViewById(R.id.new_km);
        TextView salva= (TextView) findViewById(R.id.salva_km);
        TextView annulla= (TextView) findViewById(R.id.annulla_km);

        old_km.setText(String.valueOf(km_cruscotto));

        // Cancel restores the editor and the km reading without saving.
        annulla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                box_km.setVisibility(View.GONE);
                linear_editor.setVisibility(View.VISIBLE);
                txt_km_attuali.setVisibility(View.VISIBLE);
            }
        });

        salva.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves and refreshes first, then lampeggio_off replaces the endless blink started
                // by lampeggio.
                aggiorna_km();
                lampeggio_off(txt_km_attuali);
                box_km.setVisibility(View.GONE);
            }
            private void aggiorna_km(){
                DbUtenteHelper dbUtenteHelper = new DbUtenteHelper(getApplicationContext());
                SQLiteDatabase dbUtente = dbUtenteHelper.getWritableDatabase();
                // The new km replaces km_cruscotto and the stored value, then Aggiorna_pagina
                // recomputes range and fuel from it.
                // Empty or non-numeric text keeps the current reading.
                int nuovo_km=km_cruscotto;
                try {
                    nuovo_km= Integer.parseInt(old_km.getText().toString().trim());
                } catch (NumberFormatException e) {
                }
                km_cruscotto=nuovo_km;
                // Stores the reading for this plate and vehicle type in the user database.
                dbUtenteHelper.Aggiorna_Km_Utente(0,Targa_Attiva,nuovo_km,Tipo_Moto,dbUtente);
                linear_editor.setVisibility(View.VISIBLE);
                txt_km_attuali.setVisibility(View.VISIBLE);
                String dx=km_Format.format(km_cruscotto);
                txt_km_attuali.setText(dx);
                // If the new km still equals the last refuel km, the warning appears again.
                Aggiorna_pagina();
            }
        });
    }

    /**
     * Adds the warning box once and hides the editor and calcola, so no refuel can be saved at an
     * unchanged odometer. It makes the km reading blink to invite the tap that opens
     * vai_aggiorna_km; chiudi closes the activity.
     */
    private void vai_avviso(){

        if(!boo_avviso){
            pagina_scheda.addView(box_carburante_avviso);
        } else box_carburante_avviso.setVisibility(View.VISIBLE);
        boo_avviso=true;

        linear_editor.setVisibility(View.GONE);
        calcola.setVisibility(View.GONE);
        chiudi = (TextView) findViewById(R.id.chiudi);
        TextView txt_avviso = (TextView) findViewById(R.id.txt_avviso);
        String avviso=getString(R.string.Rifornimento_gia_eseguito)+"\n"+getString(R.string.aggiorna_km);
        txt_avviso.setText(avviso);

        lampeggio(txt_km_attuali);

        chiudi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }


    /**
     * Clears the lists and totals, then reads the cursor rows whose plate column equals
     * Targa_Attiva. Totals count every matching row, but the lists keep only rows whose km exceeds
     * the highest seen so far, so cursor order matters: km 1000, 1300, 1200 keeps 1000 and 1300.
     * It also creates dbInterventiHelper, which salva and modifica reuse later. Returns true when
     * any row matched.
     */
    private boolean leggi_dati(){
        lista_km_rifornimento= new ArrayList<>();
        lista_litri= new ArrayList<>();
        lista_costi= new ArrayList<>();
        lista_prezzo_litro= new ArrayList<>();
        lista_date= new ArrayList<>();
        lista_id = new ArrayList<>();
        totale_costo=0;
        totale_litri=0;
        ultimo_rifornimento=0;
        pieno_litri=0;
        dbInterventiHelper = new DbInterventiHelper(getApplicationContext());
        sqLite= dbInterventiHelper.getReadableDatabase();
        boo_trovato = false;
        Cursor c = dbInterventiHelper.leggi_dati_carburante(Targa_Attiva,sqLite);
        if (c.moveToFirst()) {
            do {
                // Column order: id, plate, km, stored litres, price per litre, date, cost.
                int id = c.getInt(0);
                String tar = c.getString(1);
                int km = c.getInt(2);
                double litri =c.getDouble(3);
                double costo_litro=c.getDouble(4);
                String data = c.getString(5);
                double costo=c.getDouble(6);
                if(Targa_Attiva.compareTo(tar)==0){

                    totale_costo +=costo;
                    // Grouping with at least two integer digits and two decimals, so 5.5 prints as
                    // "05.50" with the default locale's separators.
                    DecimalFormat formattaNumero = new DecimalFormat("#,###,###00.00");
                    String monetine = formattaNumero.format(totale_costo);
                    tot_costo_benzina.setText(monetine);
                    // Litres bought are cost / price, not the stored column, which includes
                    // leftover fuel.
                    totale_litri+=(costo/costo_litro);
                    monetine = formattaNumero.format(totale_litri);
                    tot_litri_benzina.setText(monetine);

                 if (ultimo_rifornimento < km) {
                     ultimo_rifornimento = km;
                     if (pieno_litri < (costo/costo_litro))pieno_litri = costo/costo_litro;
                     lista_km_rifornimento.add(ultimo_rifornimento);
                     lista_litri.add(litri);
                     lista_costi.add(costo);
                     lista_prezzo_litro.add(costo_litro);
                     lista_date.add(data);
                     lista_id.add(id);
                     Log.d("Carburante ", " Data " + data + " KM. " + ultimo_rifornimento + " litri " + litri + " costo/litro " + costo_litro + " Pieno= " + pieno_litri);
                     Log.d("Carburante2", " Litri " + (costo/costo_litro) + " Tot_litri " + monetine);
                     }
                    boo_trovato = true;
                }
            } while (c.moveToNext());
        }
        c.close();
        // Closes the helper; later writes reopen it through getWritableDatabase on the same
        // object.
        dbInterventiHelper.close();
        return boo_trovato;
    }


    /**
     * Fades from opaque to transparent in 200 ms, reversing forever, so the view blinks until
     * another animation replaces it.
     */
    private void lampeggio(TextView view){
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(200); //You can manage the blinking time with this parameter
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        view.startAnimation(anim);
    }

    /**
     * Starting a new animation on the view replaces the endless blink set by lampeggio.
     */
    private void lampeggio_off(TextView view){
        Animation anim = new AlphaAnimation(0.0f, 0.0f);
        anim.setInterpolator(new LinearInterpolator());
        view.startAnimation(anim);
    }

}
