/*
 * Shows the app's terms of use as plain text on a single screen, choosing a Spanish or English
 * version from the device language. The English text is the field's starting value. onCreate
 * inflates the layout, swaps that text for the Spanish one when the default locale's language is
 * Spanish, and only then writes the chosen string into the content TextView. A click handler lets
 * a view in the layout close the screen through the normal back behaviour.
 */
package com.meldanor.coommunity.profile;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.meldanor.coommunity.R;

import java.util.Locale;

/**
 * The text it shows is its only state, and each new instance starts from the English text again,
 * because the field initializer runs for every instance before onCreate.
 */
public class TermsActivity extends AppCompatActivity {
    /**
     * English terms, used for every device language other than Spanish. It is built as one string
     * with embedded newlines so the TextView keeps the section breaks and blank lines. Sections
     * are numbered 1 to 5, and the Spanish text in onCreate follows the same order, so an edit to
     * one version has to be mirrored in the other to keep both screens saying the same thing.
     */
    private String termStr = "CONDITIONS OF USE\n" +
            "\n" +
            "1. GENERAL INFORMATION\n" +
            "These Terms of Use regulate the access and use of the website accessible through the url app-site.example (the \"Website\") as well as the contents and services that the Website makes available to its users (the \"Users \").\n" +
            "In compliance with article 10 of Law 34/2002, of July 11, Services of the Information Society and Electronic Commerce, the following identifying data of the owner of the Website are exposed:\n" +
            "COOMMUNITY is a project directed by DON JAVIER MORALES RUIZ, of legal age with DNI 00000000-A and address: Calle Ejemplo nº1, 00000 MADRID, SPAIN, in his own name and representation as author and creator of the project called COOMMUNITY. Company still to be constituted under the laws of Spain. The contact email is: owner@mail.example or contact@app-site.example\n" +
            "From now on everything referred to by the name of COOMMUNITY will refer to DON JAVIER MORALES RUIZ. All rights of intellectual property and exploitation: the right of Reproduction, Transformation, distribution and dissemination belong to Javier Morales Ruiz, without limitation.\n" +
            "Access to the Website or its use by the User necessarily implies, without reservations, the knowledge and acceptance of these Terms of Use. Therefore, it is recommended that the User read them carefully every time he / she wants to access the Website.\n" +
            "\n" +
            "2. USE OF THE WEBSITE\n" +
            "Users are entirely responsible for the correct use of the Website subject to current legislation, whether national or international, as well as the principles of good faith, morals, good customs and public order, and with the commitment to diligently observe any additional instructions that may be given by COOMMUNITY.\n" +
            "Users will refrain from using the services and contents of the Website for illicit purposes or effects that are harmful to the rights and interests of third parties, or that in any way may damage, disable, affect or impair the functioning of the Website, its contents and their services. Likewise, it is prohibited to prevent the normal use or enjoyment of the Website to other Users.\n" +
            "Our antivirus system is reasonably secure. Therefore, COOMMUNITY is not responsible for the potential damages or errors that, due to the presence of any virus, may suffer the computer system (hardware or software) of the Users when they access the Website or use it.\n" +
            "\n" +
            "3. RESPONSIBILITY OF COOMMUNITY\n" +
            "COOMMUNITY will make reasonable means available to the User so that the contents and services included in the Website are accurate and up-to-date. However, COOMMUNITY is not in a position to guarantee this circumstance at all times. Likewise, COOMMUNITY will not be responsible for the functioning of the communication networks that enable the operation of the Website, whether fixed or mobile, whose responsibility is entirely the responsibility of providers outside COOMMUNITY.\n" +
            "If it deems appropriate, COOMMUNITY may immediately suspend the provision of the service and, if necessary, withdraw the contents it deems wrong or illegal, and do so at its sole discretion, and at the request of the affected third party or competent authority, without that said suspension may give rise to any compensation.\n" +
            "\n" +
            "4. LINKS TO THIRD PARTIES\n" +
            "COOMMUNITY does not assume any responsibility derived from the links that allow, through the Website, access to the User to services and services offered by third parties, provided they are not related to the Website. Therefore, COOMMUNITY is not responsible for the information contained in them or any effects that may arise from such information. Likewise, COOMMUNITY reserves the right to withdraw, unilaterally and without prior notice, the links that appear on the Website.\n" +
            "If any User or third party observes that such links may be contrary to laws, morality or public order, they must inform COOMMUNITY via email owner@mail.example or support@app-site.example\n" +
            "\n" +
            "5. INTELLECTUAL AND INDUSTRIAL PROPERTY\n" +
            "COOMMUNITY is the owner or licensee of all intellectual and industrial property rights included in the Website, as well as the contents accessible through it.\n" +
            "The intellectual property rights of the Website, as well as the texts, images, graphic design, navigation structure, information and contents that are included in it, are the property of COOMMUNITY, which is the exclusive exercise of the exploitation rights of the same in any way and, especially, the rights of reproduction, distribution, public communication and transformation, in accordance with the Spanish legislation on intellectual and industrial property rights.\n" +
            "The authorization to the User for accessing the Website does not imply resignation, transmission, license or total or partial cession of intellectual or industrial property rights by COOMMUNITY, for which reason its use is strictly prohibited.\n";
    /**
     * Picks the language first, then fills the view. The order matters: setText receives the
     * string that termStr refers to at that moment, so assigning a new string to the field after
     * that call would not change what is on screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first; Android throws an exception if an activity's onCreate does not call
        // through to the superclass.
        super.onCreate(savedInstanceState);
        // Inflating the layout here is what makes R.id.content findable below. Calling
        // findViewById before this line would return null.
        setContentView(R.layout.activity_terms);

        // getLanguage gives only the lowercase language code, without the region, so es_ES, es_MX
        // and es_AR all match and get the Spanish text, while fr_FR or en_US keep the English
        // default. The check runs once per creation, using the locale in effect at that moment.
        if(Locale.getDefault().getLanguage().equals("es")) {
            // Replaces the English default in place. No other translation exists, so this branch
            // is the only way the shown text changes.
            termStr = "CONDICIONES DE USO\n" +
                    "\n" +
                    "1. INFORMACIÓN GENERAL\n" +
                    "Las presentes Condiciones de Uso regulan el acceso y la utilización del sitio web accesible a través de la url app-site.example (el “Sitio Web”) así como los contenidos y servicios que el Sitio Web pone a disposición de sus usuarios (los “Usuarios”).\n" +
                    "En cumplimiento del artículo 10 de la Ley 34/2002, de 11 de julio, de Servicios de la Sociedad de la Información y del Comercio Electrónico, se exponen los siguientes datos identificativos del titular del Sitio Web:\n" +
                    "COOMMUNITY es un proyecto dirigido por DON JAVIER MORALES RUIZ, mayor de edad con DNI 00000000-A y domicilio: Calle Ejemplo nº1, 00000 MADRID, ESPAÑA, en nombre y representación propias como autor y creador del proyecto denominado COOMMUNITY. Empresa aun por constituir bajo las leyes de España. El correo electrónico de contacto es: owner@mail.example o contact@app-site.example\n" +
                    "En adelante todo lo referido con el nombre de COOMMUNITY se referirá a DON JAVIER MORALES RUIZ. Todos los derechos de propiedad intelectual y explotación: el derecho de Reproducción, de Transformación, de distribución y de difusión, pertenecen a Javier Morales Ruiz, sin limitación alguna.\n" +
                    "El acceso al Sitio Web o su uso por el Usuario implica necesariamente, y sin reservas, el conocimiento y aceptación de las presentes Condiciones de Uso. Por tanto, se recomienda que el Usuario las lea de detenidamente cada vez que quiera acceder al Sitio Web\n" +
                    "\n" +
                    "2. UTILIZACIÓN DEL SITIO WEB\n" +
                    "Los Usuarios serán enteramente responsables del correcto uso del Sitio Web con sujeción a la legalidad vigente, sea nacional o internacional, así como a los principios de buena fe, la moral, las buenas costumbres y el orden público, y con el compromiso de observar diligentemente cualquier instrucción adicional que pueda serles impartida por COOMMUNITY.\n" +
                    "Los Usuarios se abstendrán de usar los servicios y contenidos del Sitio Web con fines o efectos ilícitos y que sean lesivos de los derechos e intereses de terceros, o que de cualquier forma puedan dañar, inutilizar, afectar o deteriorar el funcionamiento del Sitio Web, sus contenidos y sus servicios. Asimismo, queda prohibido impedir la normal utilización o disfrute del Sitio Web a otros Usuarios.\n" +
                    "Nuestro sistema antivirus es razonablemente seguro. Por todo ello, COOMMUNITY  no se hace responsable de los potenciales daños o errores que, debidos a la presencia de cualquier virus, pueda sufrir el sistema informático (hardware o software) de los Usuarios cuando éstos accedan al Sitio Web o lo utilicen.\n" +
                    "\n" +
                    "3. RESPONSABILIDAD DE COOMMUNITY\n" +
                    "COOMMUNITY pondrá los medios razonables a disposición del Usuario para que los contenidos y servicios incluidos en el Sitio Web sean exactos y estén actualizados. No obstante, COOMMUNITY no está en condiciones de poder garantizar esta circunstancia en todo momento. Asimismo, COOMMUNITY no será responsable del funcionamiento de las redes de comunicación que posibilitan el funcionamiento del Sitio Web, ya sean fijas o móviles, cuya responsabilidad incumbe enteramente a prestadores ajenos a COOMMUNITY.\n" +
                    "Si lo considera oportuno, COOMMUNITY podrá suspender de forma inmediata la prestación del servicio y, en su caso, retirar los contenidos que estime incorrectos o ilegales, ya lo realice a su exclusivo criterio, ya a petición de tercero afectado o de autoridad competente, sin que dicha suspensión pueda dar lugar a indemnización alguna.\n" +
                    "\n" +
                    "4. ENLACES A TERCEROS\n" +
                    "COOMMUNITY no asume responsabilidad alguna derivada de los enlaces (links) que posibiliten, a través del Sitio Web, el acceso al Usuario a prestaciones y servicios ofrecidos por terceros, siempre que sean ajenos al Sitio Web. Por tanto, COOMMUNITY no se hace responsable ni de la información contenida en los mismos ni de cualesquiera efectos que pudieran derivarse de dicha información. Asimismo, COOMMUNITY se reserva el derecho a retirar, de manera unilateral y sin previo aviso, los enlaces que aparecen en el Sitio Web.\n" +
                    "Si cualquier Usuario o tercero observara que tales enlaces puedan ser contrarios a las leyes, la moral o el orden público, deberá informar a COOMMUNITY a través del correo electrónico owner@mail.example o support@app-site.example\n" +
                    "\n" +
                    "5. PROPIEDAD INTELECTUAL E INDUSTRIAL\n" +
                    "COOMMUNITY es titular o licenciataria de todos los derechos de propiedad intelectual e industrial incluidos en el Sitio Web, así como de los contenidos accesibles a través del mismo.\n" +
                    "Los derechos de propiedad intelectual del Sitio Web, así como los textos, imágenes, diseño gráfico, estructura de navegación, información y contenidos que se recogen en el mismo son titularidad de COOMMUNITY, a quien corresponde el ejercicio exclusivo de los derechos de explotación de los mismos en cualquier forma y, en especial, los derechos de reproducción, distribución, comunicación pública y transformación, de conformidad con la legislación española de derechos de propiedad intelectual e industrial.\n" +
                    "La autorización al Usuario para el acceso al Sitio Web no supone renuncia, transmisión, licencia o cesión total ni parcial sobre derechos de propiedad intelectual o industrial por parte de COOMMUNITY, por lo que queda terminantemente prohibido su uso\n";
        }

        // The layout must contain a TextView with id content. Otherwise findViewById returns null
        // and the next line throws a NullPointerException.
        TextView content = findViewById(R.id.content);
        content.setText(this.termStr);
    }

    /**
     * Public, void and taking a single View, which is the signature an android:onClick attribute
     * in a layout needs. The view argument is ignored, so any clickable view can be wired to it.
     */
    public void onBackActivity(View view) {
        // Uses the standard back behaviour, so the control acts like the system back key. This
        // class does not override onBackPressed, so with no fragments on the back stack the
        // activity finishes and the previous screen returns.
        super.onBackPressed();
    }
}
