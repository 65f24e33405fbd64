/*
 * Shows the maintenance costs of one vehicle, picked by the plate in the launching intent, first
 * as a pie chart with one slice per cost category and then, when a slice is tapped, as a bar chart
 * of the single items in that category. carica_descrizioni fills two index-aligned lists of labels
 * and stored category keys. carica_costi or carica_costi_precedenti then fill arr_costo in the
 * same order and add into totale_costo, which each reload path zeroes first. Grafico_torta drops
 * zero categories and draws the slices, and a slice tap runs vai_box_categoria, cerca_interventi
 * and Grafico_barre. The year buttons move anno_grafico and reload the per-year totals.
 */
package com.myapp.ugo.agendamoto2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class B_1_3_Costi extends AppCompatActivity {

    /**
     * Targa_Attiva is the plate that every database row is matched against with compareTo, so it
     * must be non-null for any load to work.
     */
    private String Moto,Modello,Targa_Attiva,data;
    private int new_Km_utente;
    /**
     * costo always shows the formatted total of the chart currently visible, whether pie or bars;
     * graf_totale is the label that returns to the all-years view.
     */
    private TextView costo,txt_num_targa, txt_moto,txt_nome_modello,txt_costo, graf_totale ;

    private DecimalFormat numberFormat;
    private String Tipo_Moto;

    private String Categoria; // Categoria intervento
    private PieChart grafico;
    private BarChart grafico_barre;
    double [] itemGrafico = {98.6,  56.8, 35.6, 45.7, 10.5, 20.2};
    String [] descrizione1 = {" uno"," due"," tre"," quattro"," cinque","sei"};
    ArrayList<String> descrizione = new ArrayList<>();
    ArrayList<String> arr_categoria = new ArrayList<>();
    /**
     * Year the pie shows while browsing backwards: each tap on the previous-year label subtracts
     * one, and Grafico_totale puts it back to questo_anno.
     */
    private int anno_grafico;
    /**
     * Holds one Float per category, in the same order as descrizione and arr_categoria;
     * Grafico_torta casts each element back to float, so only Float values may be added.
     */
    ArrayList arr_costo = new ArrayList();

    private  RelativeLayout pulsanti_torta, pagina_grafica ;
    private int questo_anno;
    private TextView graf_precedente, graf_questo_anno;
    /**
     * Running sum that the loaders only add to; every reload path sets it to zero first, otherwise
     * the shown total would include the previous chart's sum.
     */
    private double totale_costo;
    /**
     * Created in onCreate after the first all-years load; the year-filtered lookups call it, so
     * they can run only once onCreate has finished.
     */
    private Calendario calendario;
    private Animation fadein,fadeout;

    String[] Regione = {"OLIO_e_FILTRI","PNEUMATICI","FRENI","MOTORE","TRASMISSIONE","MyOfficina","Scadenza"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.scheda_costi);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(R.mipmap.agenda_moto2);
        actionBar.setTitle(getString(R.string.app_name));
        actionBar.setSubtitle(getString(R.string.Gestione_costi));

        // getExtras() must be non-null; Targa selects the database rows, while Moto and Modello
        // are only displayed.
        Targa_Attiva = getIntent().getExtras().getString("Targa");
        Categoria = getIntent().getExtras().getString("intervento");
        Tipo_Moto = getIntent().getExtras().getString("Tipo_Moto");
        Moto = getIntent().getExtras().getString("Moto");
        Modello = getIntent().getExtras().getString("Modello");
        data = getIntent().getExtras().getString("data_aggiornata");
        new_Km_utente = getIntent().getExtras().getInt("Km");

        txt_num_targa = (TextView)findViewById(R.id.txt_num_targa);
        txt_moto = (TextView)findViewById(R.id.txt_moto);
        txt_nome_modello = (TextView)findViewById(R.id.txt_nome_modello);
        costo = (TextView)findViewById(R.id.costo);
        txt_costo = (TextView)findViewById(R.id.txt_costo);
        graf_totale = (TextView)findViewById(R.id.totale);
        pulsanti_torta = (RelativeLayout)findViewById(R.id.pulsanti);

        graf_precedente = (TextView)findViewById(R.id.precedente);
        graf_questo_anno = (TextView)findViewById(R.id.sucessivo);
        pagina_grafica = (RelativeLayout)findViewById(R.id.pagina_grafica);

        txt_num_targa.setText(Targa_Attiva);
        txt_moto.setText(Moto);
        txt_nome_modello.setText(Modello);

        anno_grafico = 0;

        // Descriptions must be loaded before costs, because carica_costi loops over
        // descrizione.size() and reads arr_categoria by the same index.
        carica_descrizioni();
        carica_costi();

        // Grouping and decimal symbols come from the default locale and one decimal is always
        // printed; the integer part has no mandatory digit, so 0 prints as ".0" and 1234.5 as
        // "1,234.5" in an English locale.
        numberFormat = new DecimalFormat("###,###,###,###.0"); // Formato

        String testoCosto = numberFormat.format(totale_costo);
        costo.setText(testoCosto);

        calendario = new Calendario();

        // Both year labels derive from the current year: the right one shows it and the left one
        // the year before.
        anno_grafico = calendario.anno(); // Prendo l'anno dal Calendario
        questo_anno = anno_grafico;

        graf_questo_anno.setText(String.valueOf(questo_anno));

        graf_precedente.setText(String.valueOf(anno_grafico-1));

        //ANIMAZIONI
        fadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
        fadeout = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeout);

        // The first pie gets the localized total-cost caption as its anno argument; since that
        // text is not a number, a slice tap in this state makes cerca_interventi fall back to year
        // 0, meaning all years.
        Grafico_torta(getResources().getString(R.string.costo_totale));

        // The current-year label charts only interventions dated in questo_anno but leaves
        // anno_grafico untouched, so a later previous-year tap continues from wherever browsing
        // had reached.
        graf_questo_anno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                totale_costo=0;

                // Must come after totale_costo is zeroed, because carica_costi_precedenti only
                // adds to it.
                carica_costi_precedenti(questo_anno);
                Grafico_torta(String.valueOf(questo_anno));
                grafico.setCenterText(String.valueOf(questo_anno));

                String testoCosto = numberFormat.format(totale_costo);
                costo.setText(testoCosto);

            }
        });

        graf_totale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Grafico_totale();

            }
        });


        graf_precedente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                totale_costo=0;
                // The label is set before the decrement, so it names the year about to be charted:
                // with anno_grafico at Y it reads "<- Y-1", the pie shows Y-1, and the next tap
                // moves to Y-2.
                graf_precedente.setText("<- "+String.valueOf(anno_grafico-1));
                anno_grafico = anno_grafico - 1;

                carica_costi_precedenti(anno_grafico);
                Grafico_torta(String.valueOf(anno_grafico));
                grafico.setCenterText(String.valueOf(anno_grafico));

                String testoCosto = numberFormat.format(totale_costo);
                costo.setText(testoCosto);

            }
        });
    }

    /**
     * Returns to the all-years view: clears the total, restores the previous-year label without
     * its arrow, resets anno_grafico to questo_anno and reloads the unfiltered category sums.
     */
    private void Grafico_totale() {
        totale_costo=0;
        graf_precedente.setText(String.valueOf(questo_anno-1));
        anno_grafico = questo_anno;
        carica_costi();
        Grafico_torta(getResources().getString(R.string.costo_totale));
        grafico.setCenterText(getResources().getString(R.string.costo_totale));
        String testoCosto = numberFormat.format(totale_costo);
        costo.setText(testoCosto);
    }

    /**
     * For each category index the base table is scanned for the first row with the active plate
     * and that category key; only then are that year's interventions summed, so a category with no
     * base row for this plate gets 0. A helper and cursor are opened and closed once per category.
     */
    private void carica_costi_precedenti(int anno) {
        arr_costo = new ArrayList();

        for (int y = 0; y<descrizione.size();y++) {
            double costo = 0;
            double costo_tot_interv = 0;
            DbBaseHelper dbHelper = new DbBaseHelper(getApplicationContext());
            SQLiteDatabase dbw = dbHelper.getReadableDatabase();

            Cursor dati = dbHelper.DatiBaseQuery(dbw);

            if (dati.moveToFirst()) {
                do {
                    String Targa_db = dati.getString(0);
                    String Categoria = dati.getString(2);
                    String Motoriz_cat = dati.getString(3);

                    // Base rows hold the plate in column 0, the category key in column 2 and the
                    // item key in column 3.
                    if ((Targa_db.compareTo(Targa_Attiva) == 0) && (Categoria.compareTo(arr_categoria.get(y)) == 0)) {

                        costo = cerca_costi_precedenti(Targa_Attiva, Categoria, Motoriz_cat, costo_tot_interv, anno);
                        // One matching base row is enough: the intervention sum filters by plate,
                        // category and year only, so it already covers every item of the category,
                        // and further matches would just recompute the same value.
                        break;

                    }
                }
                while (dati.moveToNext());
            }
            dati.close();
            dbHelper.close();

            // Stored as float so Grafico_torta can cast each element back, while totale_costo
            // keeps the double.
            float costo_f = (float) costo;
            arr_costo.add(costo_f);

            totale_costo = totale_costo + costo;
        }
    }

    /**
     * Adds column 6 (cost) of each intervention row whose plate (column 0), category (column 1)
     * and date year (column 5) all match, starting from costo_tot_interv. Example: two rows of
     * 40.0 and 25.5 in the year plus one from another year give 65.5.
     */
    private double cerca_costi_precedenti(String targa, String Categoria, String Motoriz_cat, double costo_tot_interv,int anno) {

        DbInterventiHelper dbHelper = new DbInterventiHelper(getApplicationContext());
        SQLiteDatabase dbw = dbHelper.getReadableDatabase();

        Cursor dati = dbHelper.InterventiQuery(dbw);

        if (dati.moveToFirst()) {
            do {
                String data_ins = dati.getString(5);
                // The year is derived by calendario for every row before the plate check, so
                // calendario must already exist.
                int int_data = calendario.int_anno(data_ins);

                String Targa_db = dati.getString(0);
                String Categoria_db = dati.getString(1);

                if ((Targa_db.compareTo(targa) == 0) && (Categoria_db.compareTo(Categoria) == 0)&& (int_data==(anno))) {

                    costo_tot_interv += dati.getDouble(6);
                }
            } while (dati.moveToNext());
        }
        dati.close();
        dbHelper.close();
        return costo_tot_interv;
    }

    /**
     * Rebuilds the pie from arr_costo on every call; anno becomes the center text and is captured
     * by the slice listener, so the bar chart applies the same year filter.
     */
    private void Grafico_torta(String anno) {

        grafico = (PieChart) findViewById(R.id.grafico);
        grafico.startAnimation(fadein);

        List<PieEntry> voci = new ArrayList<>();

        ArrayList costiDescriz_eliminare_sp = new ArrayList();
        ArrayList descrizioneDescriz_eliminare_sp = new ArrayList();
        ArrayList categoria = new ArrayList();

        // Esclude le voci con costo zero
        for(int s = 0;s<arr_costo.size();s++){
            // Despite their names, costiDescriz_eliminare_sp collects labels and
            // descrizioneDescriz_eliminare_sp collects costs; with categoria they stay
            // index-aligned, so for costs [12.0, 0, 30.5] slice 0 is category 0 and slice 1 is
            // category 2.
            float v_cos = (float)arr_costo.get(s);
            if(v_cos != 0){
                costiDescriz_eliminare_sp.add(descrizione.get(s));
                categoria.add(arr_categoria.get(s));
                descrizioneDescriz_eliminare_sp.add(v_cos);
            }
        }

        Object[] puntate = descrizioneDescriz_eliminare_sp.toArray(new Object[descrizioneDescriz_eliminare_sp.size()]);

        for (int i = 0; i < descrizioneDescriz_eliminare_sp.size(); i++) {

            // Each slice takes its value and its label from the same filtered index, so slice
            // order equals the order of the filtered lists.
            voci.add(new PieEntry(((float) puntate[i]), (String) costiDescriz_eliminare_sp.get(i)));
        }

        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(Color.GRAY);
        colors.add(getResources().getColor(R.color.arancione));
        colors.add(Color.RED);
        colors.add(Color.GREEN);
        colors.add(getResources().getColor(R.color.azzurro));
        colors.add(getResources().getColor(R.color.arancione));
        colors.add(Color.MAGENTA);


        PieDataSet dataSet = new PieDataSet(voci, "Legenda grafico");
        // The library repeats this palette when there are more slices than colours, so two
        // categories can share a colour.
        dataSet.setColors(ColorTemplate.COLORFUL_COLORS);

        dataSet.setSliceSpace(3); //Riduce con 3 lo spazio tra le fette


        PieData dataQ = new PieData(dataSet);
        dataQ.setValueTextSize(20);
        dataQ.setValueTextColor(Color.BLUE);
        grafico.animateY(1000);
        grafico.setData(dataQ);
        grafico.invalidate();
        grafico.setCenterText(String.valueOf(anno));

        grafico.setUsePercentValues(false);
        grafico.getDescription().setEnabled(false);
        grafico.setExtraOffsets(5, 10, 5, 5);              //Aggiunge spazio tra i grafici e scritte
        // intorno al grafico -->5, 10, 5, 5
        grafico.setHoleColor(Color.WHITE);                 //Imposta a bianco il centro del grafico

        grafico.setDrawHoleEnabled(true);


        // On a slice tap the highlight's x is the slice index, which the loop below uses to fetch
        // the label and stored key from the filtered lists and open the bar chart for that
        // category and the captured year.
        grafico.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry e, Highlight h) {

                Log.d("Test ","--------------------" +h.getX());
                Log.d("Test Entry ",e.toString());
                Log.d("Test Highlight ",h.toString());

                int pos1 = e.toString().indexOf("");
                String sales = e.toString().substring(pos1 + categoria.size());
                Log.d("Test sales ",sales+" pos1= "+pos1);

                for(int k =0; k <categoria.size(); k++){
                    // The float x is compared with the int index, so only whole-number x values
                    // match, and break stops at the first match.
                    if  (h.getX()== k){
                        Log.d("Test categorie ",(String) costiDescriz_eliminare_sp.get(k));
                        Log.d("Test categorie base ",(String) categoria.get(k));
                        vai_box_categoria((String) costiDescriz_eliminare_sp.get(k),(String) categoria.get(k),anno);
                        break;
                    }
                }

            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    /**
     * descrizione is the localized label, used as the bar legend. categoria is the stored category
     * key, used for matching rows.
     */
    private void vai_box_categoria(String descrizione, String categoria,String anno) {

        grafico.setVisibility(View.GONE);

        Toast.makeText(getApplicationContext(), "Grafico a barre",Toast.LENGTH_SHORT).show();

        ArrayList<String> voci = new ArrayList<>();
        ArrayList<Integer> costi = new ArrayList<>();

        Toast.makeText(getApplicationContext(), categoria,Toast.LENGTH_SHORT).show();
        // voci and costi are filled in parallel, one label and one cost per matching item, before
        // Grafico_barre draws them.
        cerca_interventi(categoria,anno,voci,costi);

        Grafico_barre(descrizione,categoria,anno,voci,costi);
    }

    /**
     * Draws one bar per item at x equal to its index in Costi, and replaces the costo text with
     * the sum of the bars; costs [40, 25] show as 65.0.
     */
    private void Grafico_barre(String descrizione, String categoria,String anno, ArrayList<String> voci,ArrayList<Integer> Costi) {

        grafico_barre = (BarChart) findViewById(R.id.grafico_barre);
        grafico.startAnimation(fadeout);
        grafico_barre.startAnimation(fadein);
        grafico_barre.setVisibility(View.VISIBLE);
        pulsanti_torta.setVisibility(View.GONE);


        ArrayList<BarEntry> barEntries = new ArrayList<>(); // -------- Voci

        double totale = 0;

        for (int i = 0 ; i<Costi.size();i++){
            float entry1 = Costi.get(i);
            // Entries take whole numbers because cerca_interventi already truncated each cost to
            // int, so bar heights and the summed total agree.
            barEntries.add(new BarEntry( i,(int)  entry1));

            totale = totale + entry1;
        }
        String testoCosto = numberFormat.format(totale);
        costo.setText(testoCosto);

        BarDataSet barDataSet = new BarDataSet(barEntries,descrizione);
        barDataSet.setColors(ColorTemplate.MATERIAL_COLORS);        //Imposta il colore delle barre
        barDataSet.setDrawValues(true);
        barDataSet.setValueTextSize(15);        //Dimensione carattere valore
        barDataSet.setValueTextColors(Collections.singletonList(Color.BLUE)); //Colore caratteri valore
        BarData barData = new BarData(barDataSet);
        grafico_barre.setData(barData);

        // The label array is index-aligned with barEntries, so the bar at x = i is labelled
        // voci[i] through descriz_barra_X.
        String[] values = voci.toArray(new String[voci.size()]);
        XAxis xAxis = grafico_barre.getXAxis();
        xAxis.setValueFormatter(new descriz_barra_X(values));       //Nome dell'etichette a x nell'asse
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);       //Posizione etichette a x

        // Granularity 1 keeps axis labels on whole indices, which descriz_barra_X needs because it
        // truncates the value to an array index.
        xAxis.setGranularity(1f);
        xAxis.setCenterAxisLabels(false); //Allinea su asse X nome delle descrizioni

        if (voci.size()>3) {        //Se ci sono più di 3 voci ruota i caratteri
            xAxis.setLabelRotationAngle(-8); //Ruota caratteri delle voci nella barra X
        }

        xAxis.setTextColor(Color.BLUE);
        grafico_barre.invalidate();
        grafico_barre.animateY(500);
    }

    /**
     * Turns an x-axis value into a bar label by truncating it to an index into the array given at
     * construction; it relies on the axis asking only for values from 0 to length-1.
     */
    public class descriz_barra_X implements IAxisValueFormatter {

        private String[] mValues;

        public descriz_barra_X(String[] values) {
            this.mValues = values;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            return mValues[(int) value]; //Restituisce il valore per identificare le barre nel grafico
        }
    }

    /**
     * Builds the bar data for one category: every base row of the active plate with that key adds
     * one label and one cost, in base-table order. A non-numeric anno, such as the total-cost
     * caption, leaves _anno at 0, which cerca_costi_intervento treats as no year filter.
     */
    private void cerca_interventi(String categoria,String anno,ArrayList<String> voci,ArrayList<Integer> costi) {

        int _anno = 0;
        try {
            _anno = Integer.parseInt(anno);
        }
        catch (Exception e){}

        double tot_costo = 0;

        DbBaseHelper dbHelper = new DbBaseHelper(getApplicationContext());
        SQLiteDatabase dbw = dbHelper.getReadableDatabase();

        Cursor dati = dbHelper.DatiBaseQuery(dbw);

        if (dati.moveToFirst()) {
            do {
                String Targa_db = dati.getString(0);
                String Categoria_db = dati.getString(2);
                String Motoriz_cat = dati.getString(3);

                if ((Targa_db.compareTo(Targa_Attiva) == 0) && (Categoria_db.compareTo(categoria) == 0 )) {
                    // Each call sums only its own item, because cerca_costi_intervento starts its
                    // sum at zero instead of from tot_costo; the result is then truncated to int
                    // for the bar.
                    tot_costo = cerca_costi_intervento(Targa_Attiva, categoria, Motoriz_cat, _anno, tot_costo);
                    // The lookup above needs the stored item key, so translation runs only
                    // afterwards and changes just the axis label.
                    Motoriz_cat= Traduzione(Motoriz_cat);
                    voci.add(Motoriz_cat);
                    costi.add((int)tot_costo);
                }
            } while (dati.moveToNext());
        }
        dati.close();
        dbHelper.close();
    }

    /**
     * Sums column 6 of intervention rows matching plate, category and item (column 2); with anno 0
     * every date counts, otherwise only rows whose column 5 date falls in that year.
     */
    private double cerca_costi_intervento(String targa, String categoria,String motoriz_cat, int anno, double tot_costo) {
        DbInterventiHelper dbHelper = new DbInterventiHelper(getApplicationContext());
        SQLiteDatabase dbw = dbHelper.getReadableDatabase();
        Cursor dati = dbHelper.InterventiQuery(dbw);
        double costo_interv = 0;

        if (dati.moveToFirst()) {
            do {
                String Targa_db = dati.getString(0);
                String Categoria_db = dati.getString(1);
                String Motoriz_cat_db = dati.getString(2);
                String  data_ins = dati.getString(5);
                int int_data = calendario.int_anno(data_ins);

                if( anno == 0) {
                    if ((Targa_db.compareTo(targa) == 0) && (Categoria_db.compareTo(categoria) == 0) && (Motoriz_cat_db.compareTo(motoriz_cat) == 0)) {

                        costo_interv = costo_interv + dati.getDouble(6);
                    }
                }
                else {
                    if ((Targa_db.compareTo(targa) == 0) && (Categoria_db.compareTo(categoria) == 0) && (Motoriz_cat_db.compareTo(motoriz_cat) == 0) && (int_data == anno)) {

                        costo_interv = costo_interv + dati.getDouble(6);
                    }
                }
            } while (dati.moveToNext());
        }
        dati.close();
        dbHelper.close();
        return costo_interv;
    }

    /**
     * All-years counterpart of carica_costi_precedenti, with the same category loop and
     * first-match break, but cerca_costi ignores dates. It adds to totale_costo without clearing
     * it, so onCreate relies on the field's initial 0 and Grafico_totale zeroes it first.
     */
    private void carica_costi() {

        arr_costo = new ArrayList();

        for (int y = 0; y<descrizione.size();y++) {
            double costo = 0;
            double costo_tot_interv = 0;
            DbBaseHelper dbHelper = new DbBaseHelper(getApplicationContext());
            SQLiteDatabase dbw = dbHelper.getReadableDatabase();

            Cursor dati = dbHelper.DatiBaseQuery(dbw);

            if (dati.moveToFirst()) {
                do {
                    String Targa_db = dati.getString(0);
                    String Categoria = dati.getString(2);
                    String Motoriz_cat = dati.getString(3);

                    if ((Targa_db.compareTo(Targa_Attiva) == 0) && (Categoria.compareTo(arr_categoria.get(y)) == 0)) {

                        costo = cerca_costi(Targa_Attiva, Categoria, Motoriz_cat, costo_tot_interv);
                        break;

                    }
                }
                while (dati.moveToNext());
            }
            dati.close();
            dbHelper.close();

            float costo_f = (float) costo;
            arr_costo.add(costo_f);

            totale_costo = totale_costo + costo;
        }
    }

    /**
     * Adds column 6 of every intervention row with matching plate and category to tot_costo; no
     * date is read, so this works before calendario exists.
     */
    private double cerca_costi(String targa, String categoria, String motoriz_cat, double tot_costo) {
        DbInterventiHelper dbHelper = new DbInterventiHelper(getApplicationContext());
        SQLiteDatabase dbw = dbHelper.getReadableDatabase();
        Cursor dati = dbHelper.InterventiQuery(dbw);

        if (dati.moveToFirst()) {
            do {
                String Targa_db = dati.getString(0);
                String Categoria_db = dati.getString(1);

                if ((Targa_db.compareTo(targa) == 0) && (Categoria_db.compareTo(categoria) == 0)) {

                    tot_costo = tot_costo + dati.getDouble(6);
                }
            } while (dati.moveToNext());
        }
        dati.close();
        dbHelper.close();
        return tot_costo;
    }

    /**
     * Both lists must keep the same length and order, seven entries each: index i pairs a
     * localized label with the category key stored in the database, and arr_costo follows the same
     * indices.
     */
    private void carica_descrizioni() {
        descrizione = new ArrayList<>();
        arr_categoria = new ArrayList<>();
        descrizione.add(getResources().getString(R.string.Olio_e_filtri));
        descrizione.add(getResources().getString(R.string.Gomme));
        descrizione.add(getResources().getString(R.string.Freni));
        descrizione.add(getResources().getString(R.string.Motore));
        descrizione.add(getResources().getString(R.string.trasmissione));
        descrizione.add(getResources().getString(R.string.La_mia_officina));
        descrizione.add(getResources().getString(R.string.scadenze));

        arr_categoria.add("OLIO_e_FILTRI");
        arr_categoria.add("PNEUMATICI");
        arr_categoria.add("FRENI");
        arr_categoria.add("MOTORE");
        arr_categoria.add("TRASMISSIONE");
        arr_categoria.add("MyOfficina");
        arr_categoria.add("Scadenza");
    }

    /**
     * Maps a stored item key to its localized string resource; when no key matches, the stored
     * text is returned unchanged, so an unknown item still gets a label.
     */
    private String Traduzione(String intervento) {

        //Parametri interventi
        String descr_motoriz = "";

        //Traduzione parametri interventi
        if (intervento.compareTo("Registrazione catena") == 0) {
            descr_motoriz = getString(R.string.Regolazione_catena);
        }
        if (intervento.compareTo("Manutenz. cardano") == 0) {
            descr_motoriz = getString(R.string.Manutenz_cardano);
        }
        if (intervento.compareTo("Olio motore") == 0) {
            descr_motoriz = getString(R.string.Olio_motore);
        }
        if (intervento.compareTo("Filtro olio") == 0) {
            descr_motoriz = getString(R.string.Filtro_olio);
        }
        if (intervento.compareTo("Filtro aria") == 0) {
            descr_motoriz = getString(R.string.Filtro_aria);
        }
        if (intervento.compareTo("Olio alla catena") == 0) {
            descr_motoriz = getString(R.string.Olio_alla_catena);
        }
        if (intervento.compareTo("Freni Anteriori") == 0) {
            descr_motoriz = getString(R.string.Freni_Anteriori);
        }
        if (intervento.compareTo("Freni Posteriori") == 0) {
            descr_motoriz = getString(R.string.Freni_Posteriori);
        }
        if (intervento.compareTo("Freni Olio") == 0) {
            descr_motoriz = getString(R.string.Freni_Olio);
        }
        if (intervento.compareTo("Catena") == 0) {
            descr_motoriz = getString(R.string.Catena);
        }
        if (intervento.compareTo("Corona") == 0) {
            descr_motoriz = getString(R.string.Corona);
        }
        if (intervento.compareTo("Pignone") == 0) {
            descr_motoriz = getString(R.string.Pignone);
        }
        if (intervento.compareTo("Cinghia") == 0) {
            descr_motoriz = getString(R.string.Cinghia);
        }
        if (intervento.compareTo("Frizione") == 0) {
            descr_motoriz = getString(R.string.Frizione);
        }
        if (intervento.compareTo("Gomma Anteriore") == 0) {
            descr_motoriz = getString(R.string.Gomma_Anteriore);
        }
        if (intervento.compareTo("Gomma Posteriore") == 0) {
            descr_motoriz = getString(R.string.Gomma_Posteriore);
        }
        if (intervento.compareTo("Candele") == 0) {
            descr_motoriz = getString(R.string.Candele);
        }
        if (intervento.compareTo("Frizione") == 0) {
            descr_motoriz = getString(R.string.Frizione);
        }
        if (intervento.compareTo("Liquido raffreddamento") == 0) {
            descr_motoriz = getString(R.string.Liquido_raffreddamento);
        }
        if(descr_motoriz != ""){
            intervento = descr_motoriz;
        }
        return intervento;
    }
}
