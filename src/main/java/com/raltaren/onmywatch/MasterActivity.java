package com.raltaren.onmywatch;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import c.f.c.p.j0.m0;

import com.google.firebase.auth.FirebaseAuth;

/** The main screen: hosts the home, list and detail fragments. */
public class MasterActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master);
    }

    /** The signed-in user; a guest is an anonymous one. */
    public static m0 getCurrentUser() {
        return FirebaseAuth.getInstance().getCurrentUser();
    }
}
