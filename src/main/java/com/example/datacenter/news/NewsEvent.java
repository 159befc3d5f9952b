package com.example.datacenter.news;

import java.time.LocalDate;

import net.minecraft.network.chat.Component;

/**
 * One dated chat-news line.
 *
 * @param id      stable id, remembered once announced
 * @param date    the in-world day it is announced on
 * @param message the line shown after the news prefix
 */
public record NewsEvent(String id, LocalDate date, Component message) {}
