package com.myapp.ugo.agendamoto2;

/**
 * Created by A_2_2_0_Situazione.vedi_dati and never used.
 */
public class A_2_1_Reg_Dati_Manut2 {
}
