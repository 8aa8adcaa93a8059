/*
 * Shows the privacy policy as one block of text in the content view. The English text is the
 * field's starting value, and onCreate swaps in the Spanish text when the device's default
 * language is Spanish.
 */
package com.meldanor.coommunity.profile;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.meldanor.coommunity.R;

import java.util.Locale;

public class PrivacyActivity extends AppCompatActivity {
    /**
     * Each new instance starts with the English text; onCreate may reassign it, so it is not
     * final. Paragraphs are split with "\n" and blank lines with "\n\n", which the TextView shows
     * as line breaks.
     */
    private String privacyStr = "PRIVACY POLICY\n" +
            "\n" +
            "This Privacy Policy applies to the Website owned by COOMMUNITY, therefore, in accordance with current legislation on the Protection of Personal Data, COOMMUNITY informs Users of the Website about the Privacy and Protection Policy of Data that will be applied in the processing of personal data provided by the User when registering on the Website through the completion of the registration form provided for that purpose on the Website itself (the \"Registration Form\").\n" +
            "The completion of the Registration Form by Users necessarily implies, without reservations, knowledge and acceptance of this Privacy Policy for which they must validate the box enabled for that purpose in the Registration Form. Therefore, it is recommended that the User read it carefully when completing the Registration Form.\n" +
            "\n" +
            "1. TREATMENT OF PERSONAL DATA\n" +
            "In the Registration Form, Users must provide the following truthful information: name and surname, email, user account in the social network Twitter, user account in the social network Facebook and a photograph. The User, by providing COOMMUNITY with his or her personal data, expressly consents that COOMMUNITY may treat such data in the terms established in this Privacy Policy. Likewise, you must notify COOMMUNITY of any modification that may occur in the data you have provided, responding in any case to the truthfulness and accuracy of the data provided at any time.\n" +
            "COOMMUNITY may also collect the IP address of the User as well as the navigation data within the Website in order to identify potential fraudulent uses of the Website.\n" +
            "In accordance with current legislation on the protection of personal data and, in particular, the Organic Law 15/1999 of December 13 on the Protection of Personal Data and its Development Regulation 1720/2007, of December 21, As well as all the European and Spanish regulations applicable to this matter, the data voluntarily provided by the User in the Registration Form, will be incorporated for processing into a file duly registered by COOMMUNITY in the Spanish Data Protection Agency for the purpose of be able to identify and contact you, as well as provide you with any information you request.\n" +
            "COOMMUNITY, has adopted the necessary measures to maintain the level of security required, according to the nature of the personal data processed and the circumstances of the treatment, in order to avoid, as far as possible and always according to the state of the art, its alteration, loss, treatment or unauthorized access.\n" +
            "The User may exercise their rights of access, rectification, cancellation and opposition in compliance with the provisions of Organic Law 15/1999, of December 13, on Protection of Personal Data, taking into account that the exercise thereof is very personal, so it will be necessary for the affected person to prove their identity. The exercise of these rights must be done in writing signed by the owner of the data, indicating your address, attaching a copy of your National Identity Document or other supporting document, to COOMMUNITY, to the email contact@mail.example or support @ helpdesk.example.\n" +
            "The personal data provided by the Users will not be transferred to third parties by COOMMUNITY without the prior authorization of the owner thereof.\n" +
            "\n" +
            "2. SENDING COMMERCIAL COMMUNICATIONS\n" +
            "By validating the box enabled for that purpose on the Website, the User consents to receiving commercial communications via email from COOMMUNITY. The User may renounce at any time to receive such communications by sending an email to contact@mail.example or support@helpdesk.example stating said intention to renounce. Likewise, this possibility will be offered to the User in each commercial communication received.\n" +
            "\n" +
            "3. UNDER AGE\n" +
            "The services of the Website are only available for adults. Therefore, those who do not comply with this condition must refrain from providing personal information on the Website to be included in the COOMMUNITY databases. However, with the prior consent of their parents or guardians may proceed to the inclusion of their personal data in the forms of the Website.\n" +
            "\n" +
            "4. USE OF COOKIES\n" +
            "The Website uses cookies to help you personalize your online experience. Cookies are small data files that are stored in the User's terminal and that contain certain information about the visit to the Website. The sole purpose of cookies is to provide features to save you time, without in any case it is possible to associate cookies to the specific personal data of Users or identify them through those.\n" +
            "The User has the possibility to accept or reject cookies. Although most browsers automatically accept cookies, the User can modify the browser settings to reject them. If you decide to reject cookies, you will not be able to take full advantage of the interactive features of the Website's services.\n" +
            "MODIFICATIONS TO THE CONDITIONS OF USE AND PRIVACY POLICY\n" +
            "COOMMUNITY reserves the right to modify these Terms of Use and Privacy Policy in accordance with the applicable legislation at all times, which will be duly reported on the Website, so it recommends the User to periodically review them to be informed of how COOMMUNITY protects your information.\n" +
            "APPLICABLE LAW AND JURISDICTION\n" +
            "These Terms of Use and Privacy Policy are subject to the Spanish legal system.\n" +
            "For the resolution of any conflict that may arise from accessing the Website, the User and COOMMUNITY expressly agree to submit to the courts and tribunals of the city of Madrid, waiving any other general or special jurisdiction that may correspond.\n";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_privacy);

        // Locale.getLanguage() returns the language code without the region, so es_ES and es_MX
        // both give "es". The value is read once, when the activity is created.
        String language = Locale.getDefault().getLanguage();
        // Only an exact "es" match switches the text; any other language, such as "fr" or "de",
        // keeps the English text.
        if (language.equals("es")) {
            privacyStr = "POLÍTICA DE PRIVACIDAD\n" +
                    "\n" +
                    "La presente Política de Privacidad se aplica al Sitio Web titularidad de COOMMUNITY, por lo que, conforme a la legislación vigente en materia de Protección de Datos de Carácter Personal, COOMMUNITY informa a los Usuarios del Sitio Web acerca de la Política de Privacidad y Protección de Datos que aplicará en el tratamiento de los datos personales que el Usuario facilite al registrarse en el Sitio Web mediante la cumplimentación del formulario de registro habilitado al efecto en el propio Sitio Web (el “Formulario de Registro”).\n" +
                    "La cumplimentación del Formulario de Registro por parte de los Usuarios implica necesariamente, y sin reservas, el conocimiento y aceptación de la presente Política de Privacidad para lo que deberán validar la casilla habilitada al efecto en el Formulario de Registro. Por tanto, se recomienda que el Usuario la lea de detenidamente al cumplimentar el Formulario de Registro.\n" +
                    "\n" +
                    "1. TRATAMIENTO DE LOS DATOS DE CARÁCTER PERSONAL\n" +
                    "En el Formulario de Registro, los Usuarios deberán proporcionar los siguientes datos veraces: nombre y apellidos, correo electrónico, cuenta de usuario en la red social Twitter, cuenta de usuario en la red social Facebook y una fotografía. El Usuario, al proporcionar a COOMMUNITY sus datos de carácter personal, consiente expresamente que COOMMUNITY pueda tratar esos datos en los términos establecidos en la presente Política de Privacidad. Asimismo deberá notificar a COOMMUNITY cualquier modificación que se produzca en los datos que haya facilitado, respondiendo en cualquier caso de la veracidad y exactitud de los datos suministrados en cada momento.\n" +
                    "COOMMUNITY podrá también recopilar la dirección IP del Usuario así como los datos de navegación dentro del Sitio Web con el fin de identificar posibles usos fraudulentos del Sitio Web.\n" +
                    "De conformidad con la legislación vigente en materia de protección de datos de carácter personal y en particular, la Ley Orgánica 15/1999 de 13 de Diciembre de Protección de Datos de Carácter Personal y su Reglamento de Desarrollo 1720/2007, de 21 de diciembre, así como toda la normativa europea y española aplicable a esta materia, los datos que voluntariamente facilite el Usuario en el Formulario de Registro, serán incorporados para su tratamiento a un fichero debidamente inscrito por COOMMUNITY en la Agencia Española de Protección de Datos con la finalidad de poder identificarle y contactarle, así como facilitarle cualquier información que solicite.\n" +
                    "COOMMUNITY, ha adoptado las medidas necesarias para mantener el nivel de seguridad requerido, según la naturaleza de los datos personales tratados y las circunstancias del tratamiento, con el objeto de evitar, en la medida de lo posible y siempre según el estado de la técnica, su alteración, pérdida, tratamiento o acceso no autorizado.\n" +
                    "El Usuario podrá ejercer sus derechos de acceso, rectificación, cancelación y oposición en cumplimiento de lo establecido en la Ley Orgánica 15/1999, de 13 de diciembre, de Protección de Datos de Carácter Personal, teniendo en cuenta que el ejercicio de los mismos es personalísimo, por lo que será necesario que el afectado acredite su identidad. El ejercicio de estos derechos deberá realizarse por escrito firmado por el titular de los datos, con indicación de su domicilio, adjuntando copia de su Documento Nacional de Identidad u otro documento acreditativo, dirigiéndose a COOMMUNITY, al correo electrónico contact@mail.example o support@helpdesk.example\n" +
                    "Los datos personales facilitados por los Usuarios no serán cedidos a terceros por parte de COOMMUNITY sin la autorización previa del titular de los mismos.\n" +
                    "\n" +
                    "2. ENVIO DE COMUNICACIONES COMERCIALES\n" +
                    "Mediante la validación de la casilla habilitada al efecto en el Sitio Web, el Usuario consiente la recepción de comunicaciones comerciales vía correo electrónico por parte de COOMMUNITY. El Usuario podrá renunciar en cualquier momento a recibir dichas comunicaciones enviando un correo electrónico a contact@mail.example o support@helpdesk.example manifestando dicha intención de renuncia. Asimismo, esta posibilidad le será ofrecida al Usuario en cada comunicación comercial que reciba.\n" +
                    "\n" +
                    "3. MENORES DE EDAD\n" +
                    "Los servicios del Sitio Web sólo están disponibles para mayores de edad. Por lo tanto, aquellos que no cumplan con esta condición deberán abstenerse de suministrar información personal en el Sitio Web para ser incluida en las bases de datos de COOMMUNITY. Sin embargo, con el previo consentimiento de sus padres o tutores podrán proceder a la inclusión de sus datos personales en los formularios del Sitio Web.\n" +
                    "\n" +
                    "4. USO DE COOKIES\n" +
                    "El Sitio Web utiliza cookies para ayudarle a personalizar su experiencia en línea. Las cookies son pequeños ficheros de datos que se alojan en el terminal del Usuario y que contienen cierta información de la visita al Sitio Web. El único propósito de las cookies es proporcionar funcionalidades para ahorrarle tiempo, sin que en ningún caso sea posible asociar cookies a los datos personales concretos de los Usuarios ni identificar a éstos a través de aquellas.\n" +
                    "El Usuario tiene la posibilidad de aceptar o rechazar las cookies. Aunque la mayoría de navegadores aceptan automáticamente cookies, el Usuario puede modificar la configuración del explorador para rechazarlas. Si decide rechazar las cookies, no podrá aprovechar en su totalidad las características interactivas de los servicios del Sitio Web.\n" +
                    "MODIFICACIONES A LAS CONDICIONES DE USO Y POLÍTICA DE PRIVACIDAD\n" +
                    "COOMMUNITY se reserva el derecho de modificar las presentes Condiciones de Uso y Política de Privacidad de acuerdo con la legislación aplicable en cada momento, de lo que informará debidamente en el Sitio Web, por lo que recomienda al Usuario que las revise periódicamente para estar informado de cómo COOMMUNITY protege su información.\n" +
                    "LEY APLICABLE Y JURISDICCIÓN\n" +
                    "Las presentes Condiciones de Uso y Política de Privacidad quedan sujetas al ordenamiento jurídico español.\n" +
                    "Para la resolución de cualquier conflicto que pudiera derivarse del acceso al Sitio Web, el Usuario y COOMMUNITY acuerdan someterse expresamente a los juzgados y tribunales de la ciudad de Madrid, con renuncia a cualquier otro fuero general o especial que les pudiera corresponder.";
        }

        // Looked up after setContentView, because findViewById finds nothing before the layout is
        // inflated.
        TextView textView = findViewById(R.id.content);
        textView.setText(privacyStr);
    }

    /**
     * Has the View-parameter signature that layout onClick attributes require, and runs the
     * standard back behaviour.
     */
    public void onBackActivity(View view) {
        super.onBackPressed();
    }
}
