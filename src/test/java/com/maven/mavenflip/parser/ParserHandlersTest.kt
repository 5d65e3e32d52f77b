/*
 * Feeds hand-written XML to the three SAX handlers through the shared parse helper. The catalogue
 * test wraps the parse in an EventBus registration to catch the menu event. It then checks
 * publications, editions, banners, the theme and the stored menu. The other tests check edition
 * numbers, campo fields and how permission entries carry values over.
 */
package com.maven.mavenflip.parser

import android.preference.PreferenceManager
import com.maven.mavenflip.events.EventMenuJson
import com.maven.mavenflip.model.Banner
import com.maven.mavenflip.model.Field
import com.maven.mavenflip.model.Permission
import com.maven.mavenflip.model.PublishIssue
import com.maven.mavenflip.parse
import com.maven.mavenflip.webservice
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ParserHandlersTest {
    /**
     * Collects the json of each EventMenuJson delivered to it.
     */
    class Menus {
        val posted = ArrayList<String>()

        @Subscribe
        fun on(event: EventMenuJson) {
            posted.add(event.json)
        }
    }

    /**
     * Cliente carries the client settings and the theme. The second app banner has no attributes
     * and the third has text. Revista A has its own banner and two editions, the second with a
     * non-numeric bytes and no dataUpdate. Only A gets the menu URL.
     */
    private fun catalogue(menuUrl: String) = """
        <Publish>
          <Cliente nome="Editora" ep="9" allowRegister="true" allowForget="false" SystemBarWhite="TRUE"
              urltheme="t.css" fontcolor="#111111" linecolor="#222222"/>
          <Banners>
            <Banner height="50" width="320" link="l1" tipo="img" src="a1.png" midia="m"/>
            <Banner/>
            <Banner height="60" width="300" link="l2" tipo="html" src="a2.png" midia="m">Leia agora</Banner>
          </Banners>
          <Revistas>
            <Revista titulo="A" cd="a" categoria="1" categoryIssueUrl="$menuUrl">
              <Banners><Banner height="90" width="728" link="p" tipo="html" src="p.png" midia="m">Assine</Banner></Banners>
              <Edicoes>
                <Edicao numero="1" ed="11" dataEpoch="5" dataUpdate="6" bytes="7" adMagSmart="x"/>
                <Edicao numero="2" ed="12" dataEpoch="5" bytes="many" adMagSmart="y"/>
              </Edicoes>
            </Revista>
            <Revista titulo="B" cd="b" categoria="2">
              <Edicoes><Edicao numero="1" ed="21" dataEpoch="1" dataUpdate="2" bytes="3"/></Edicoes>
            </Revista>
          </Revistas>
        </Publish>"""

    @Test
    fun catalogueGivesPublicationsBannersThemeAndMenu() {
        val menus = Menus()
        // It is registered only around the parse, so the menu must be posted, and delivered on the
        // posting thread, while parsing runs.
        EventBus.getDefault().register(menus)
        val handler = PublishParserHandler(RuntimeEnvironment.getApplication())
        // menu.json comes from the data folder, so parsing fetches it over HTTP.
        parse(catalogue(webservice("menu.json")), handler)
        EventBus.getDefault().unregister(menus)

        val publishs = handler.publishs.map { it as PublishIssue }
        assertEquals(listOf("a", "b"), publishs.map { it.cd })
        assertEquals(listOf("11", "12"), publishs[0].editions.map { it.ed })
        assertEquals(listOf("21"), publishs[1].editions.map { it.ed })
        // Editions take cd from their Revista; Edicao has no cd attribute.
        assertEquals(listOf("b"), publishs[1].editions.map { it.cd })
        // Cliente settings reach every Revista: allowRegister and allowForget on A, and the client
        // name on B.
        assertTrue(publishs[0].allowRegister && !publishs[0].allowForget && publishs[1].cliente == "Editora")
        // A Revista's own Banners stay with that publication, with the element text as html; B has
        // none.
        assertEquals(listOf("Assine"), publishs[0].banners.map { it.html })
        assertTrue(publishs[1].banners.isEmpty())
        val apps = handler.banners.map { it as Banner }
        // Three app banners in, two out: the attribute-less Banner adds no entry, and A's banner
        // is not among them.
        assertEquals(listOf("a1.png", "a2.png"), apps.map { it.src })
        assertEquals(listOf(null, "Leia agora"), apps.map { it.html })
        assertEquals(300, apps[1].width)
        // SystemBarWhite written as "TRUE" in upper case still reads as true.
        assertTrue(handler.theme.systemBarWhite)
        assertEquals("#111111", handler.theme.fontColor)

        // The trimmed file text must be posted exactly once and also stored under menuJson.
        val menu = File("stubs/data/menu.json").readText().trim()
        assertEquals(listOf(menu), menus.posted)
        val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        assertEquals(menu, prefs.getString("menuJson", null))
    }

    @Test
    fun editionNumbersAreAllOrNothing() {
        val handler = PublishParserHandler(RuntimeEnvironment.getApplication())
        // Only the editions matter here, so the menu URL is left empty.
        parse(catalogue(""), handler)
        val (whole, broken) = (handler.publishs[0] as PublishIssue).editions
        assertEquals(listOf(5L, 6L, 7L, "x"), listOf(whole.data, whole.dataUpdate, whole.bytes, whole.adMagSmart))
        // bytes="many" does not parse, and edition 12 then also loses data 5 and adMagSmart y: its
        // numbers read 0 and adMagSmart stays null.
        assertEquals(listOf(0L, 0L, 0L, null), listOf(broken.data, broken.dataUpdate, broken.bytes, broken.adMagSmart))
    }

    @Test
    fun fieldsAreReadFromCampo() {
        val handler = FieldParserHandler()
        // The empty campo still adds a Field, with every member null.
        parse("""<campos><campo id="1" nome="Política" nomeEs="Política" nomeEn="Politics"/>
            <campo id="2" nome="Esporte" nomeEs="Deporte" nomeEn="Sports"/><campo/></campos>""", handler)
        val fields = handler.fields.map { it as Field }
        assertEquals(listOf(1, 2, null), fields.map { it.id })
        assertEquals(listOf("Politics", "Sports", null), fields.map { it.nameEn })
        assertEquals("Deporte", fields[1].nameEs)
        assertEquals("Esporte", fields[1].name)
    }

    @Test
    fun permissionsCarryCdAndEdOver() {
        val handler = PermissionParserHandler()
        // The edition without ed still yields an entry, repeating cd "a" and ed "1". Values carry
        // over from earlier elements rather than being reset.
        parse("""<permissions><product cd="a"><edition ed="1"/><edition/></product>
            <product cd="b"><edition ed="2"/></product></permissions>""", handler)
        val permissions = handler.permissions.map { it as Permission }
        assertEquals(listOf("a" to "1", "a" to "1", "b" to "2"), permissions.map { it.cd to it.ed })
    }
}
