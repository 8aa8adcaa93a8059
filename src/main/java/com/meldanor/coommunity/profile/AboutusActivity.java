/*
 * Shows a static about screen. onCreate loads the layout, picks a title and body text from the
 * device's default language, and writes them into the title and content views. A device set to
 * Spanish gets a Spanish title and body; every other language keeps the English defaults.
 * onBackActivity lets a click return to the previous screen.
 */
package com.meldanor.coommunity.profile;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.meldanor.coommunity.R;

import java.util.Locale;

public class AboutusActivity extends AppCompatActivity {
    /**
     * English body text. It is an instance field so that onCreate can swap in the Spanish version
     * for this instance alone.
     */
    private String aboutStr = "Coommunity is a tool to discover, to publish and share forums, places, events and routes around the world, wherever you are ... \nCoommunity is organized by communities & tags. Currently there are many social networks, blogs and websites that are very interesting but sometimes difficult to find...\nIn Coommunity you can post within the communities and find interesting publications filter by tags. \nWe would love for you to be part of Coommunity to discover and share places around the world, meet people in communities around your city or travelling, organize plans or stay up to date on events and routes.\nWelcome to Coommunity and thank you for your collaboration :)\n";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Starts as the English title and is replaced only on the Spanish branch below.
        String title = "What is Coommunity?";
        super.onCreate(savedInstanceState);
        // The layout has to be set before the findViewById calls below; without it they would
        // return null and setText would fail.
        setContentView(R.layout.activity_aboutus);
        // getLanguage returns only the lowercase language code. So es-ES and es-MX both give "es"
        // and match, while a French device gives "fr" and keeps the English text.
        String language = Locale.getDefault().getLanguage();
        if (language.equals("es")) {
            title = "¿Qué es coommunity?";
            aboutStr = "¿Qué es coommunity? Coommunity es una herramienta para descubrir, publicar y compartir foros, lugares, eventos y rutas alrededor de todo el mundo, estés donde estés... Coommunity se organiza por comunidades y tags. Actualmente existen muchas redes sociales, blogs y webs muy interesantes pero algunas difíciles de encontrar...En Coommunity podrás publicar en las comunidades y encontrar publicaciones interesantes filtrando por tags. Os animamos a ser parte de Coommunity para descubrir y compartir lugares en todo el mundo, conocer a personas a través de las comunidades en tu ciudad o viajando u organizar planes y estar al día de eventos y rutas. Bienvenidos a Coommunity y gracias por vuestra colaboración !";
        }
        ((TextView) findViewById(R.id.title)).setText(title);
        ((TextView) findViewById(R.id.content)).setText(this.aboutStr);
    }

    /**
     * Takes a View so it can serve as a click handler. It behaves like pressing the system back
     * key.
     */
    public void onBackActivity(View view) {
        super.onBackPressed();
    }
}
