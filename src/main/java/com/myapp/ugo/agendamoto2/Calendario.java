package com.myapp.ugo.agendamoto2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Helpers for dates held as "dd/MM/yyyy" strings and for reading parts of today's date from the
 * device clock.
 */
public class Calendario {

    // restituisce l'anno corrente
    public int anno() {
        final Calendar calendario = Calendar.getInstance();
        int anno = calendario.get(Calendar.YEAR);
        return anno;
    }

    // restituisce il mese corrente
    public int mese() {
        final Calendar calendario = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so 1 is added to give 1 to 12.
        int mese = 1 + calendario.get(Calendar.MONTH);
        return mese;
    }

    // restituisce il giorno corrente
    public int giorno() {
        final Calendar calendario = Calendar.getInstance();
        int giorno = calendario.get(Calendar.DAY_OF_MONTH);
        return giorno;
    }

    // restituisce la data del giorno corrente in stringa
    public String data() {
        // Each call reads the clock again, so values from separate calls can disagree around
        // midnight.
        final Calendar calendario = Calendar.getInstance(); // calendario corrente
        int anno = calendario.get(Calendar.YEAR); // anno
        // Calendar.MONTH counts from 0, so 1 is added to give 1 to 12.
        int mese = 1 + calendario.get(Calendar.MONTH); // mese
        int giorno = calendario.get(Calendar.DAY_OF_MONTH); // giorno
        String data;
        if (mese < 10 && giorno < 10 ) {
            data = "0" + giorno + "/0" + mese + "/" + anno; // data stringa
        }
        else
        if (mese < 10 && giorno >=10 ) {
            data = giorno + "/0" + mese + "/" + anno; // data stringa
        }
        else
        if (giorno < 10 && mese>=10 ) {
            data = "0" + giorno + "/" + mese + "/" + anno; // data stringa
        }
        else {
            data = giorno + "/" + mese + "/" + anno; // data stringa
        }
        return data;
    }

    // confronta due date in stringa (dd/MM/yyyy)
    public int confronta_date (String data1, String data2) {
        //La funzione restituisce i valori:  0 - data1 > data2 o errore di lettura
        //                                   1 - data1 = data2
        //                                   2 - data1 < data2
        Date data1_convertita, data2_convertita;
        int risultato = 0;
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range value such as
            // "31/02/2024" rolls over into March instead of failing.
            SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
            data1_convertita = formato.parse(data1);
            data2_convertita = formato.parse(data2);
            // Both dates are parsed to midnight in the default time zone, so equals means the same
            // calendar day.
            if (data1_convertita.equals(data2_convertita)) risultato = 1;
            if (data1_convertita.before(data2_convertita)) risultato = 2;
        }
        catch (ParseException e){
            // On a parse error the result stays 0, the same value as data1 after data2.
            e.printStackTrace();
        }
        return risultato;
    }

    // converte una data in stringa in numero
    public int converti_data_in_numero (String data1) {
        //La funzione restituisce numero in cui è memorizzato la data (YYYYMMDD)
        String[] numero_data = data1.split("/");
        String giorno = numero_data[0];
        String mese = numero_data[1];
        String anno = numero_data[2];
        // Parts are joined as text, so they must already be zero-padded: "05/03/2024" gives
        // 20240305, while "5/3/2024" gives 202435.
        String totale = anno+mese+giorno;
        int risultato = Integer.parseInt(totale);
        return risultato;
    }

    // confronta anno e mese di due date in stringa
    public int diff_date (String data_scadenza, String data_scelta) {
        String[] numero_data;
        //La funzione restituisce: 2 - anno di data_scelta minore dell'anno di data_scadenza
        //                         1 - stesso anno e differenza dei mesi <= 1
        //                         0 - negli altri casi
        // se data_scelta è vuota si usa data_scadenza
        if ("".equals(data_scelta)) data_scelta = data_scadenza;
        // Days are parsed but never compared; only year and month decide the result.
        numero_data = data_scadenza.split("/");
        int giorno1 = Integer.parseInt(numero_data[0]); // rilevo il giorno in numerico
        int mese1 = Integer.parseInt(numero_data[1]); // rilevo il mese in numerico
        int anno1 = Integer.parseInt(numero_data[2]); // rilevo l'anno in numerico
        numero_data = data_scelta.split("/");
        int giorno2 = Integer.parseInt(numero_data[0]); // rilevo il giorno in numerico
        int mese2 = Integer.parseInt(numero_data[1]); // rilevo il mese in numerico
        int anno2 = Integer.parseInt(numero_data[2]); // rilevo l'anno in numerico
        int differenza_date_anni = anno2 - anno1;
        int risultato = 0;
        if ( differenza_date_anni < 0) { // il secondo anno è minore del primo anno
            risultato = 2;
        }
        else {
            int differenza_positiva = 0;
            if ( differenza_date_anni == 0) { // se l'anno è uguale allora calcola la differenza dei mesi
                // Example: expiry 15/03/2024 and chosen 20/04/2024 give 4 - 3 = 1, so the result
                // is 1. A chosen month before the expiry month gives a negative difference, which
                // also yields 1.
                differenza_positiva = mese2 - mese1; // differenza dei mesi
                if (differenza_positiva <=1 ) {
                    risultato = 1;
                }
                else {
                    risultato = 0;
                }
            }
            else {
                // Any later year yields 0, even December to January.
                risultato = 0;
            }

        }
        return risultato;
    }

    // estrae il giorno da una data in stringa
    public int int_giorno (String data) {
        //La funzione restituisce:
        // giorno
        String[] numero_data = data.split("/");
        // All three parts are parsed so that malformed input throws here, even though only one
        // part is returned.
        int risultato =  Integer.parseInt(numero_data[0]); // rilevo il giorno in numerico
        int  mese = Integer.parseInt(numero_data[1]); // rilevo il mese in numerico
        int  anno = Integer.parseInt(numero_data[2]); // rilevo l'anno in numerico
        return risultato;
    }

    // estrae il mese (da 0 a 11) da una data in stringa
    public int int_mese (String data) {
        //La funzione restituisce:
        // mese
        String[] numero_data = data.split("/");
        int  giorno = Integer.parseInt(numero_data[0]); // rilevo il giorno in numerico
        int risultato = Integer.parseInt(numero_data[1]); // rilevo il mese in numerico
        int  anno = Integer.parseInt(numero_data[2]); // rilevo l'anno in numerico
        // Minus 1 so the value can be passed straight to Calendar, whose months run 0 to 11.
        return risultato-1;
    }

    // estrae l'anno da una data in stringa
    public int int_anno (String data) {
        //La funzione restituisce:
        // anno
        String[] numero_data = data.split("/");
        int  giorno = Integer.parseInt(numero_data[0]); // rilevo il giorno in numerico
        int  mese = Integer.parseInt(numero_data[1]); // rilevo il mese in numerico
        int risultato = Integer.parseInt(numero_data[2]); // rilevo l'anno in numerico
        return risultato;
    }

    // aggiunge lo zero iniziale a giorno e mese
    public String aggiusta_data (String data) {
        //La funzione restituisce:
        // data aggiustata
        String giorno_modificato, mese_modificato;
        String[] numero_data = data.split("/");
        // Parsing drops any leading zeros, so padded and unpadded input give the same output.
        int  giorno = Integer.parseInt(numero_data[0]); // rilevo il giorno in numerico
        int  mese = Integer.parseInt(numero_data[1]); // rilevo il mese in numerico
        int anno = Integer.parseInt(numero_data[2]); // rilevo l'anno in numerico

        if (giorno < 10) {
            giorno_modificato = "0" + String.valueOf(giorno);
        } else {
            giorno_modificato = String.valueOf(giorno);
        }

        if (mese < 10) {
            mese_modificato = "0"+String.valueOf(mese);
        } else {
            mese_modificato = String.valueOf(mese);
        }
        // Example: "5/3/2024" becomes "05/03/2024". The year is not padded.
        data = giorno_modificato + "/" + mese_modificato + "/" + anno;
        return data;
    }

    // conta quanti giorni mancano alla scadenza
    public int calcola_diff_giorni(String data) {

        // dichiaro i calendari
        Calendar calendar1;
        int differenza;
        String[] data_cal = data.split("/");
        int giorno = Integer.parseInt(data_cal[0]); // rilevo il giorno in numerico
        int mese = Integer.parseInt(data_cal[1]); // rilevo il mese in numerico
        int anno = Integer.parseInt(data_cal[2]); // rilevo l'anno in numerico

        // carico i dato ai calendari
        calendar1 = Calendar.getInstance(); // calendario scelto
        // set() keeps the current time of day, so the span is measured from now to the same clock
        // time on the target date.
        calendar1.set(anno, mese - 1, giorno); // data scadenza (mese da 0 a 11)

        // estraggo nella variabile long la data in millisecondi
        long mills = calendar1.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();

        // estraggo dalla variabili long la differenza dei giorni dalla scadenza
        // e ritorna un valore negativo se è già scaduto altrimenti un valore in postivo.
        // Rounded to whole days: the two clock reads are some ms apart, and a daylight-saving
        // change in the span moves it by an hour.
        differenza = (int) Math.round((double) mills / TimeUnit.DAYS.toMillis(1));

        return differenza;
    }

}
