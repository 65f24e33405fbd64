package com.myapp.ugo.agendamoto2;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Lets the user pick an image for the plate passed in the "targa" extra, saves it as
 * Pictures/Agenda_moto_2/<plate>.png, and stores that path in the user database.
 */
public class Cattura_Foto extends AppCompatActivity {

    Button but_yes, but_no;
    TextView txt_moto;
    ImageView immagine;

    // Variabili per gestione stringa
    String  estensione, filePath, Targa, Nome_sottocartella, fullPath;

    //variabile per gestione del database utente
    DbUtenteHelper dbUtenteHelper;
    SQLiteDatabase sqLiteUtenteHelper;
    Cursor cursor;
    //variabili copiate dal database utente
    private String Targa_DB, Foto_DB, file_targa, percorso_foto;

    //Variabile per gestione file sul telefono
    File path;

    // Permessi applicazione
    private int statoPermission;
    /**
     * These request codes are never assigned, so they are 0. onActivityResult matches on
     * REQUEST_CODE, so the chooser must be started with that same value.
     */
    private int ID_RICHIESTA_PERMISSION;
    private int REQUEST_WRITE_STORAGE_REQUEST_CODE;

    //Variabile iniziale per trasmissione tra due activity
    private int REQUEST_CODE;

    //variabili per gestione immagine
    Bitmap bitmap;
    Uri uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cattura_foto);

        // Preparo le variabili che uso per il percorso
        Bundle extra = getIntent().getExtras();
        // The intent must carry extras with "targa"; the plate is used as the file name and to
        // match database rows.
        Targa = extra.getString("targa");
        Nome_sottocartella = "/Agenda_moto_2/";
        estensione = ".png";
        path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + Nome_sottocartella);

        // mappatura degli oggetti
        txt_moto = (TextView) findViewById(R.id.txt_moto);
        immagine = (ImageView) findViewById(R.id.immagine);
        but_yes = (Button) findViewById(R.id.but_yes);
        but_no = (Button) findViewById(R.id.but_no);
        txt_moto.setText(Targa);

        // richiede i permessi di scrittura e lettura della memoria
        statoPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // PERMISSION_DENIED is negative, so this asks for write access only when it is not
        // granted.
        if (statoPermission < 0) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, ID_RICHIESTA_PERMISSION);
        }
        requestAppPermissions();

        // apre subito la scelta dell'immagine
        vai_su_immagini(bitmap);

        // percorso della cartella e del file immagine
        fullPath = path.getPath();
        file_targa = Targa + estensione;
        // percorso immagine salvato nel telefono
        percorso_foto = path.getPath() + "/" + file_targa;


        // se clicco sullo screen va sulla gallerie delle immagini
        immagine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vai_su_immagini(bitmap);
            }
        });

        // se clicco sul pulsante "YES" scrive nel database e il percorso e salva l'immagine
        but_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // salvo nel telefono l'immagine al percorso "Agenda_moto_2" con il nome "Targa";
                // the path is written only when the image was saved.
                if (salva_immagine(bitmap)) {
                    vai_scrivi_percorso_immagine();
                }
                onStop();
                finish();

                vai_intent();
            }
        });

        but_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onStop();
                vai_intent();
            }
        });

    }

    private void requestAppPermissions() {
        // Below Lollipop no runtime request is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (hasReadPermissions() && hasWritePermissions()) {
            return;
        }
        ActivityCompat.requestPermissions(this,
                new String[]{
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, REQUEST_WRITE_STORAGE_REQUEST_CODE); // your request code
    }

    private boolean hasReadPermissions() {
        return (ContextCompat.checkSelfPermission(getBaseContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    private boolean hasWritePermissions() {
        return (ContextCompat.checkSelfPermission(getBaseContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    private void vai_intent() {
        onStop();
        finish();
        Intent intent = new Intent(this, A_1_1_MainActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with a content URI replaces bitmap. A cancelled pick keeps the
        // previous image.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            uri = data.getData();
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                immagine.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("Errore","Immagine non salvata");
            }
        }
    }

    private void vai_scrivi_percorso_immagine() {
        dbUtenteHelper = new DbUtenteHelper(getApplicationContext());
        sqLiteUtenteHelper = dbUtenteHelper.getReadableDatabase();
        cursor = dbUtenteHelper.Dati_UtenteQuery(sqLiteUtenteHelper);
        if (cursor.moveToFirst()) {
            do {
                // Index 4 is read as the plate and index 8 as the photo path, so this depends on
                // the column order returned by Dati_UtenteQuery.
                Targa_DB = cursor.getString(4);
                Foto_DB = cursor.getString(8);
                // Exact, case-sensitive match. Every row with this plate gets the same path.
                if ((Targa_DB.compareTo(Targa)) == 0) {
                    dbUtenteHelper.Aggiorna_Foto(Targa, percorso_foto, sqLiteUtenteHelper);
                }
            } while (cursor.moveToNext()); // scrive i valori finchè non ritorna "false" o quando è >= count()
        }
        cursor.close();
    }

    // salva l'immagine in locale con la massima qualita
    public boolean salva_immagine(Bitmap image) {
        String descrizione_da_riempire = "agendaMoto" + Targa;
        // Nothing picked: the picture already saved for this plate is kept.
        if (image == null) {
            return false;
        }
        try {
            // Use the compress method on the Bitmap object to write image to
            // the OutputStream
            File cartella_foto = new File(fullPath);
            // if specified path does not exists then, make a directory
            if (!cartella_foto.exists()) {
                cartella_foto.mkdirs();
            }
            // The file is named only by plate, so a new image for the same plate overwrites the
            // old one. createNewFile returning false for an existing file is ignored.
            File file = new File(fullPath, file_targa);
            file.createNewFile();

            try (FileOutputStream fos = new FileOutputStream(file)) {
            // Writing the bitmap to the output stream
            image.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            }
            // use MediaStore to save the image to external storage; the file above is saved
            // even when the gallery refuses it
            try {
                MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), file.getName(), descrizione_da_riempire);
            } catch (Exception e) {
                Log.e("insertImage", e.toString());
            }
            return true;
        } catch (Exception e) {
            // Any failure ends here and returns false.
            Log.e("salva_immagine()", "Errore");
        }
        return false;
    }


    private void vai_su_immagini(Bitmap bitmap) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "seleziona foto"), REQUEST_CODE);
    }

}
