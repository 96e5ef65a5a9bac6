package com.ralrivio.valdenia.v2

import org.junit.After
import org.junit.Before
import org.koin.core.context.stopKoin

/** Every test starts with the stand-in's seed data; Koin is stopped so the next app can start it. */
abstract class AppTest {
    @Before
    fun startStub() {
        Stub.reset()
    }

    @After
    fun stopApp() {
        stopKoin()
    }
}
