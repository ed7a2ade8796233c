E<> proc_RA.loc_0
E<> proc_RA.loc_1
E<> proc_RA.loc_2
E<> proc_RA.loc_3
E<> proc_RA.loc_4
E<> proc_RA.loc_5
